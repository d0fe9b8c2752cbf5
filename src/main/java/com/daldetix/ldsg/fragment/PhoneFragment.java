/*
 * Builds a flicker settings screen for the calling preference keys from the shared fragment_phone
 * layout. It binds the widgets, shows stored values read through PreferenceUtil under
 * startCallingFlicker, callingFlickerFrequency and callingFlickerNumber, and then routes clicks to
 * onClick. The switch flips the stored boolean and repaints its image and label. The rate and
 * count rows open SeekBarUtil dialogs with calling-specific strings. Unlike NotificationFragment,
 * it neither sets a title nor checks the accessibility service.
 */
package com.daldetix.ldsg.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.ldsg.R;
import com.daldetix.ldsg.common.PreferenceUtil;
import com.daldetix.ldsg.common.SeekBarUtil;

public class PhoneFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, which initView searches; it must be assigned before initView
     * runs.
     */
    private View view;
    private ImageView switchLight;
    private TextView ldsg_start;
    private TextView ldsg_pinglv;
    private TextView ldsg_cishu;
    private RelativeLayout ldsg_pinglv_setting;  // 闪烁频率
    private RelativeLayout ldsg_cishu_setting;  // 闪烁次数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_phone, null);
        // initView must come first, because initData and setListener dereference the widget fields
        // it assigns.
        initView();
        initData();
        setListener();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        switchLight = (ImageView) view.findViewById(R.id.switch_light);
        ldsg_start = (TextView) view.findViewById(R.id.ldsg_start);
        ldsg_pinglv = (TextView) view.findViewById(R.id.ldsg_pinglv);
        ldsg_cishu = (TextView) view.findViewById(R.id.ldsg_cishu);
        ldsg_pinglv_setting = (RelativeLayout) view.findViewById(R.id.ldsg_pinglv_setting);
        ldsg_cishu_setting = (RelativeLayout) view.findViewById(R.id.ldsg_cishu_setting);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // An unset key reads as true, so a fresh install shows the switch as on.
        if (PreferenceUtil.getBool("startCallingFlicker", true)) {
            switchLight.setImageResource(R.mipmap.kai_btn);
            ldsg_start.setText(getString(R.string.kaiqi));
        } else {
            switchLight.setImageResource(R.mipmap.guan_btn);
            ldsg_start.setText(getString(R.string.guanbi));
        }
        // Both branches yield the same text: a stored 300 shows "300ms", and the default 500 shows
        // "500ms".
        if (PreferenceUtil.getInt("callingFlickerFrequency", 500) == 500) {
            ldsg_pinglv.setText("500ms");
        } else {
            ldsg_pinglv.setText(PreferenceUtil.getInt("callingFlickerFrequency", 500) + "ms");
        }
        // The default count here is 7, unlike the 5 used by the notice and message screens; a
        // stored 3 shows as 3 followed by the ci string.
        if (PreferenceUtil.getInt("callingFlickerNumber", 7) == 7) {
            ldsg_cishu.setText("7" + getString(R.string.ci));
        } else {
            ldsg_cishu.setText(PreferenceUtil.getInt("callingFlickerNumber", 7) + getString(R.string.ci));
        }
    }

    /**
     * 设置控件点击事件
     */
    private void setListener() {
        ldsg_pinglv_setting.setOnClickListener(this);
        ldsg_cishu_setting.setOnClickListener(this);
        switchLight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // view is the clicked widget here and shadows the root field.
        switch (view.getId()) {
            case R.id.switch_light: { // 点击开启&关闭按钮
                // This uses the same default as initData, which keeps the display and the stored
                // value in step; the first click on a fresh install stores false and shows the off
                // state.
                if (PreferenceUtil.getBool("startCallingFlicker", true)) { // 原本开启状态，点击后关闭
                    PreferenceUtil.putBool("startCallingFlicker", false);
                    ldsg_start.setText(getString(R.string.guanbi));
                    switchLight.setImageResource(R.mipmap.guan_btn);
                } else {  // 原本关闭状态，点击后开启
                    PreferenceUtil.putBool("startCallingFlicker", true);
                    ldsg_start.setText(getString(R.string.kaiqi));
                    switchLight.setImageResource(R.mipmap.kai_btn);
                }
                break;
            }
            // Hands the label TextView and the calling rate dialog string to SeekBarUtil; this
            // method writes no preference for the row.
            case R.id.ldsg_pinglv_setting: { // 点击闪烁频率
                // 显示滑动条，设置频率
                SeekBarUtil.showRateDialog(getActivity(), ldsg_pinglv, R.string.calling_lighting_rate_dialog);
                break;
            }
            // Hands the count label and the calling times dialog string to SeekBarUtil; no
            // preference is written here.
            case R.id.ldsg_cishu_setting: { // 点击闪烁次数
                // 显示滑动条，设置次数
                SeekBarUtil.showTimesDialog(getActivity(), ldsg_cishu, R.string.calling_lighting_times_dialog);
                break;
            }
        }
    }
}
