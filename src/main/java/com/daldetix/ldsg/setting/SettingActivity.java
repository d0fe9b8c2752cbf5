/*
 * Shows the boolean preferences that LightingService reads before flashing, and the battery
 * threshold text, and lets the user flip them. initView finds each switch image and its label,
 * initData draws them from the stored values, and onClick dispatches on the view id, writes the
 * opposite value and redraws the pair. Every getBool here uses the same default as LightingService
 * for that key, so an option that was never set is shown in the state the service acts on.
 * Changing a default in one file without the other breaks this match.
 */
package com.daldetix.ldsg.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lafonapps.common.base.BaseActivity;
import com.daldetix.ldsg.R;
import com.daldetix.ldsg.common.PreferenceUtil;
import com.daldetix.ldsg.common.SeekBarUtil;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity {

    /**
     * Each option has an ImageView switch and a TextView label, and both are updated together
     * every time.
     */
    private ImageView lingsheng_switch;
    private ImageView jingyin_switch;
    private ImageView yaoyiyao_switch;
    private TextView lingsheng_start;
    private TextView dianchi_num;
    private TextView yaoyiyao_start;
    private ImageView liangping_switch;
    private TextView liangping_start;
    private ImageView tonghuazhong_switch;
    private TextView tonghuazhong_start;
    private TextView jingyin_start;
    private ViewGroup bannerViewContainer;

    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached in the field.
        if (bannerViewContainer == null)
            bannerViewContainer = (ViewGroup) findViewById(R.id.bainner);
        return bannerViewContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initView() {
        jingyin_switch = (ImageView) findViewById(R.id.jingyin_switch);
        lingsheng_switch = (ImageView) findViewById(R.id.lingsheng_switch);
        yaoyiyao_switch = (ImageView) findViewById(R.id.yaoyiyao_switch);
        liangping_switch = (ImageView) findViewById(R.id.liangping_switch);
        // The call option uses the ids tonghua_switch and tonghua_start, but its preference key is
        // "TONGHUAZHONG_START".
        tonghuazhong_switch = (ImageView) findViewById(R.id.tonghua_switch);
        jingyin_start = (TextView) findViewById(R.id.jingyin_start);
        lingsheng_start = (TextView) findViewById(R.id.lingsheng_start);
        yaoyiyao_start = (TextView) findViewById(R.id.yaoyiyao_start);
        liangping_start = (TextView) findViewById(R.id.liangping_start);
        dianchi_num = (TextView) findViewById(R.id.dianchi_num);
        tonghuazhong_start = (TextView) findViewById(R.id.tonghua_start);
    }

    private void initData() {
        // In each block a true value shows kai_btn with kaiqi and a false value shows guan_btn
        // with guanbi, using the same default as the matching case in onClick.
        if (PreferenceUtil.getBool("TONGHUAZHONG_START", true)) {
            tonghuazhong_switch.setImageResource(R.mipmap.kai_btn);
            tonghuazhong_start.setText(getString(R.string.kaiqi));

        } else {
            tonghuazhong_switch.setImageResource(R.mipmap.guan_btn);
            tonghuazhong_start.setText(getString(R.string.guanbi));
        }
        if (PreferenceUtil.getBool("LIANGPING_START", false)) {
            liangping_switch.setImageResource(R.mipmap.kai_btn);
            liangping_start.setText(getString(R.string.kaiqi));
        } else {
            liangping_switch.setImageResource(R.mipmap.guan_btn);
            liangping_start.setText(getString(R.string.guanbi));
        }

        // The text is built from two strings around the threshold and a percent sign; with nothing
        // stored the threshold is 1, so "1%" sits between the dianliangdiyu and bushanguang
        // strings.
        dianchi_num.setText(getResources().getString(R.string.dianliangdiyu) + PreferenceUtil.getInt("LDSG_DIANCHIDIANLIANG", 1) + "%" + getResources().getString(R.string.bushanguang));
        if (PreferenceUtil.getBool("JINGYIN_START", true)) {
            jingyin_switch.setImageResource(R.mipmap.kai_btn);
            jingyin_start.setText(getString(R.string.kaiqi));

        } else {
            jingyin_switch.setImageResource(R.mipmap.guan_btn);
            jingyin_start.setText(getString(R.string.guanbi));
        }

        if (PreferenceUtil.getBool("LINGSHENG_START", true)) {
            lingsheng_switch.setImageResource(R.mipmap.kai_btn);
            lingsheng_start.setText(getString(R.string.kaiqi));

        } else {
            lingsheng_switch.setImageResource(R.mipmap.guan_btn);
            lingsheng_start.setText(getString(R.string.guanbi));
        }

        if (PreferenceUtil.getBool("YAOYIYAO_START", false)) {
            yaoyiyao_switch.setImageResource(R.mipmap.kai_btn);
            yaoyiyao_start.setText(getString(R.string.kaiqi));

        } else {
            yaoyiyao_switch.setImageResource(R.mipmap.guan_btn);
            yaoyiyao_start.setText(getString(R.string.guanbi));
        }
    }

    /**
     * View的点击事件
     *
     * @param v
     */
    public void onClick(View v) {
        // Each toggle reads the current value with the same default as initData, stores its
        // opposite and redraws the image and label. For example, the first tap on yaoyiyao_switch
        // with nothing stored reads false, stores true and shows kai_btn.
        switch (v.getId()) {
            case R.id.close:
                // No save step is needed on close, because each toggle is written at the moment it
                // is tapped.
                finish();
                break;
            case R.id.jingyin_switch:
                // Turning "JINGYIN_START" off stops LightingService from flashing for calls and
                // SMS while the stored scene is "silent".
                if (PreferenceUtil.getBool("JINGYIN_START", true)) {
                    PreferenceUtil.putBool("JINGYIN_START", false);
                    jingyin_start.setText(getString(R.string.guanbi));
                    jingyin_switch.setImageResource(R.mipmap.guan_btn);
                } else {
                    PreferenceUtil.putBool("JINGYIN_START", true);
                    jingyin_start.setText(getString(R.string.kaiqi));
                    jingyin_switch.setImageResource(R.mipmap.kai_btn);
                }
                break;
            case R.id.lingsheng_switch:
                // "LINGSHENG_START" controls the same call and SMS flashing when the scene is
                // "normal".
                if (PreferenceUtil.getBool("LINGSHENG_START", true)) {
                    PreferenceUtil.putBool("LINGSHENG_START", false);
                    lingsheng_start.setText(getString(R.string.guanbi));
                    lingsheng_switch.setImageResource(R.mipmap.guan_btn);
                } else {
                    PreferenceUtil.putBool("LINGSHENG_START", true);
                    lingsheng_start.setText(getString(R.string.kaiqi));
                    lingsheng_switch.setImageResource(R.mipmap.kai_btn);
                }
                break;
            case R.id.dianchi_setting:
                // SeekBarUtil gets this activity, dianchi_num and R.string.dianchidianliang.
                // LightingService skips call and SMS flashing when the battery level is at or
                // below "LDSG_DIANCHIDIANLIANG".
                SeekBarUtil.showDianchiDialog(this, dianchi_num, R.string.dianchidianliang);
                break;
            case R.id.yaoyiyao_switch:
                // When this is on, a shake seen by LightingService stops the flashing; it is off
                // by default.
                if (PreferenceUtil.getBool("YAOYIYAO_START", false)) {
                    PreferenceUtil.putBool("YAOYIYAO_START", false);
                    yaoyiyao_start.setText(getString(R.string.guanbi));
                    yaoyiyao_switch.setImageResource(R.mipmap.guan_btn);
                } else {
                    PreferenceUtil.putBool("YAOYIYAO_START", true);
                    yaoyiyao_start.setText(getString(R.string.kaiqi));
                    yaoyiyao_switch.setImageResource(R.mipmap.kai_btn);
                }
                break;
            case R.id.liangping_switch:
                // When this is on, calls and SMS do not flash while the screen is interactive; it
                // is off by default.
                if (PreferenceUtil.getBool("LIANGPING_START", false)) {
                    PreferenceUtil.putBool("LIANGPING_START", false);
                    liangping_start.setText(getString(R.string.guanbi));
                    liangping_switch.setImageResource(R.mipmap.guan_btn);
                } else {
                    PreferenceUtil.putBool("LIANGPING_START", true);
                    liangping_start.setText(getString(R.string.kaiqi));
                    liangping_switch.setImageResource(R.mipmap.kai_btn);
                }
                break;
            case R.id.tonghua_switch:
                // When this is on (the default), answering a call stops the flashing; going idle
                // stops it either way.
                if (PreferenceUtil.getBool("TONGHUAZHONG_START", true)) {
                    PreferenceUtil.putBool("TONGHUAZHONG_START", false);
                    tonghuazhong_start.setText(getString(R.string.guanbi));
                    tonghuazhong_switch.setImageResource(R.mipmap.guan_btn);
                } else {
                    PreferenceUtil.putBool("TONGHUAZHONG_START", true);
                    tonghuazhong_start.setText(getString(R.string.kaiqi));
                    tonghuazhong_switch.setImageResource(R.mipmap.kai_btn);
                }
                break;
            case R.id.xitong_setting:
                startActivity(new Intent(this,AppSettingActivity.class));
                break;
        }
    }

}
