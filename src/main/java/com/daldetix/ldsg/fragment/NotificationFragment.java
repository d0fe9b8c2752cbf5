/*
 * Builds a flicker settings screen for the notice preference keys. It inflates the shared
 * fragment_phone layout, binds the widgets, fills them from PreferenceUtil under
 * startNoticeFlicker, noticeFlickerFrequency and noticeFlickerNumber, and then wires clicks to
 * onClick. The switch flips the stored boolean and repaints its image and label. The rate and
 * count rows hand their label TextView to SeekBarUtil dialogs. After setup, onCreateView checks
 * whether this app's LightingService is among the system's enabled accessibility services and, if
 * it is not, shows SeekBarUtil's notice permission dialog; openNotificationPermission is a static
 * helper that opens the system accessibility settings.
 */
package com.daldetix.ldsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.ldsg.R;
import com.daldetix.ldsg.common.PreferenceUtil;
import com.daldetix.ldsg.common.SeekBarUtil;
import com.daldetix.ldsg.service.LightingService;

public class NotificationFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every findViewById in initView searches it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private ImageView switchLight;
    private TextView ldsg_start;
    private TextView ldsg_pinglv;
    private TextView ldsg_cishu;
    private RelativeLayout ldsg_pinglv_setting;  // 闪烁频率
    private RelativeLayout ldsg_cishu_setting;  // 闪烁次数
    private TextView title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_phone, null);
        // Order matters: initView assigns the widget fields that initData and setListener
        // dereference, so calling either of them first would hit null fields.
        initView();
        initData();
        setListener();
        // This runs on every view creation, so the dialog appears again each time the view is
        // rebuilt while LightingService is not enabled.
        if (!isAccessibleEnabled()){
            SeekBarUtil.showNoticePermissionDialog(getActivity());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        switchLight = (ImageView) view.findViewById(R.id.switch_light);
        title = (TextView) view.findViewById(R.id.title);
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
        // Only this fragment and SMSFragment set the title, because PhoneFragment inflates the
        // same layout but leaves the title alone.
        title.setText(getResources().getString(R.string.tzsg));
        // A missing key reads as true, so on a fresh install the switch shows as on.
        if (PreferenceUtil.getBool("startNoticeFlicker", true)) {
            switchLight.setImageResource(R.mipmap.kai_btn);
            ldsg_start.setText(getString(R.string.kaiqi));
        } else {
            switchLight.setImageResource(R.mipmap.guan_btn);
            ldsg_start.setText(getString(R.string.guanbi));
        }
        // Both branches give the same text because the else branch appends "ms" to the stored
        // value; for example, a stored 300 shows "300ms" and the default 500 shows "500ms".
        if (PreferenceUtil.getInt("noticeFlickerFrequency", 500) == 500) {
            ldsg_pinglv.setText("500ms");
        } else {
            ldsg_pinglv.setText(PreferenceUtil.getInt("noticeFlickerFrequency", 500) + "ms");
        }
        // The count defaults to 5; a stored 8 shows as 8 followed by the ci string.
        if (PreferenceUtil.getInt("noticeFlickerNumber", 5) == 5) {
            ldsg_cishu.setText("5" + getString(R.string.ci));
        } else {
            ldsg_cishu.setText(PreferenceUtil.getInt("noticeFlickerNumber", 5) + getString(R.string.ci));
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
        // Here view is the clicked widget, which shadows the root field of the same name.
        switch (view.getId()) {
            case R.id.switch_light: { // 点击开启&关闭按钮
                // This read uses the same default, true, as initData, so the display and the
                // stored value stay in step: the first click on a fresh install stores false and
                // shows the off image and label.
                if (PreferenceUtil.getBool("startNoticeFlicker", true)) { // 原本开启状态，点击后关闭
                    PreferenceUtil.putBool("startNoticeFlicker", false);
                    ldsg_start.setText(getString(R.string.guanbi));
                    switchLight.setImageResource(R.mipmap.guan_btn);
                } else {  // 原本关闭状态，点击后开启
                    PreferenceUtil.putBool("startNoticeFlicker", true);
                    ldsg_start.setText(getString(R.string.kaiqi));
                    switchLight.setImageResource(R.mipmap.kai_btn);
                }
                break;
            }
            // Passes the row's label TextView and the notice rate dialog string to SeekBarUtil;
            // this method itself writes no preference for this row.
            case R.id.ldsg_pinglv_setting: { // 点击闪烁频率
                // 显示滑动条，设置频率
                SeekBarUtil.showRateDialog(getActivity(), ldsg_pinglv, R.string.notice_lighting_rate_dialog);
                break;
            }
            // Passes the count label and the notice times dialog string to SeekBarUtil; like the
            // rate row, no preference is written here.
            case R.id.ldsg_cishu_setting: { // 点击闪烁次数
                // 显示滑动条，设置次数
                SeekBarUtil.showTimesDialog(getActivity(), ldsg_cishu, R.string.notice_lighting_times_dialog);
                break;
            }
        }
    }

    /**
     * 判断本应用的辅助功能服务是否已开启
     *
     * @return
     */
    private boolean isAccessibleEnabled() {
        // Builds the component name in the "package/fully.qualified.ClassName" form used by the
        // enabled-services setting, for example "pkg/pkg.service.LightingService".
        String mAccessibilityService = getActivity().getPackageName() + "/" + LightingService.class.getCanonicalName();
        boolean accessibilityFound = false;
        int accessibilityEnabled = 0;
        // If ACCESSIBILITY_ENABLED is absent, the exception is swallowed and the value stays 0,
        // which makes the method return false.
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getActivity().getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {

        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The service list is read only when accessibility is switched on globally (value 1); any
        // other value returns false.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getActivity().getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null list means no services are enabled, so the result stays false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                // The list is colon-separated: with "a/x.A:pkg/pkg.service.LightingService", the
                // second entry matches. The comparison ignores case and stops at the first hit.
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(mAccessibilityService)) {
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        }
        return accessibilityFound;
    }

    /**
     * This is static, so a caller can open the system accessibility settings without an instance
     * of this fragment; the given Context must be able to start an activity.
     */
    public static void openNotificationPermission(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        ctx.startActivity(intent);
    }
}
