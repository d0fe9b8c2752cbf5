/*
 * Hosts three tab pages and a button that opens SettingActivity, and on creation either asks for
 * missing storage and camera permissions or calls MyApplication.startService. onCreate sets the
 * layout, then runs initView, initData, setData and setListener in that order, because each step
 * uses views or objects made by the one before. initData also records the ringer mode under
 * "SCENE_CURR", which LightingService checks before flashing for calls and SMS.
 */
package com.daldetix.ldsg.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lafonapps.common.base.BaseActivity;
import com.daldetix.ldsg.MyApplication.MyApplication;
import com.daldetix.ldsg.R;
import com.daldetix.ldsg.common.PreferenceUtil;
import com.daldetix.ldsg.fragment.NotificationFragment;
import com.daldetix.ldsg.fragment.PhoneFragment;
import com.daldetix.ldsg.fragment.SMSFragment;
import com.daldetix.ldsg.perssion.PermissionsActivity;
import com.daldetix.ldsg.perssion.PermissionsChecker;
import com.daldetix.ldsg.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FragmentAdapter fragmentAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] mTitles;
    private NotificationFragment notificationFragment;
    private SMSFragment smsFragment;
    private PhoneFragment phoneFragment;
    private List<Fragment> fragmentList;
    // The request code used to ask for the permissions.
    private static final int REQUEST_CODE = 0;

    static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private ImageView caidan;
    private ViewGroup bannerViewContainer;


    @Override
    protected ViewGroup getBannerViewContainer() {
        // The container is looked up once and cached in the field, so later calls reuse the same
        // view.
        if (bannerViewContainer == null)
            bannerViewContainer = (ViewGroup) findViewById(R.id.bainner);
        return bannerViewContainer;
    }

    private static PermissionsChecker mPermissionsChecker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request above has to come before this, because Android rejects
        // feature requests once content has been set.
        setContentView(R.layout.activity_main);
        mPermissionsChecker = new PermissionsChecker(this);
        // If any permission is lacking, PermissionsActivity is started for a result and
        // MyApplication.startService is not called on this path; otherwise it is called only when
        // "startFlicker" is true, which is the default when nothing is stored.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
        } else if (PreferenceUtil.getBool("startFlicker", true)) {
            MyApplication.startService();
        }
        // initData styles the tabLayout that initView finds, setData attaches the adapter that
        // initData builds, and setListener needs caidan.
        initView();
        initData();
        setData();
        setListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Titles follow the order the fragments are added below (phone, SMS, notification), so
        // title i goes with fragment i.
        mTitles = new String[]{getString(R.string.laidian),getString(R.string.sms),getString(R.string.tongzhi)};
        fragmentList = new ArrayList<>();
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);//指示器颜色
        // Unselected tabs use white at alpha 0x80, about half opacity, and the selected tab is
        // opaque white.
        tabLayout.setTabTextColors(Color.parseColor("#80ffffff"), Color.WHITE);
        //初始化Fragment
        phoneFragment = new PhoneFragment();
        smsFragment = new SMSFragment();
        notificationFragment = new NotificationFragment();
        fragmentList.add(phoneFragment);
        fragmentList.add(smsFragment);
        fragmentList.add(notificationFragment);

        //设置Adapter
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList, mTitles);

        AudioManager volMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        // Normal mode stores "normal" and silent mode stores "silent"; vibrate stores nothing, so
        // a value saved on an earlier start is kept.
        int ringerMode = volMgr.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            PreferenceUtil.putString("SCENE_CURR", "normal");
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            PreferenceUtil.putString("SCENE_CURR", "silent");
        }
    }

    private void setListener() {
        caidan.setOnClickListener(this);
    }

    private void initView() {
        caidan = (ImageView) findViewById(R.id.caidan);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void setData() {
        viewPager.setAdapter(fragmentAdapter);
        // setupWithViewPager makes one tab for each adapter page and keeps the selected tab in
        // step with swiping.
        tabLayout.setupWithViewPager(viewPager);
    }


    public void onClick(View v) {
        // Only caidan is given this listener.
        switch (v.getId()) {
            case R.id.caidan:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }

}
