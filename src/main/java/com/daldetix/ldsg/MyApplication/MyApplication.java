/*
 * Sets up process-wide state when the application starts. It opens a preferences store, publishes
 * itself and the latest battery broadcast through static fields, and fills the shared ad
 * configuration before initializing the common library. The static startService and stopService
 * helpers read the static context, so they depend on onCreate having run first.
 */
package com.daldetix.ldsg.MyApplication;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lafonapps.common.Common;
import com.lafonapps.common.preferences.CommonConfig;
import com.daldetix.ldsg.common.AndroidUtil;
import com.daldetix.ldsg.common.PreferenceUtil;
import com.daldetix.ldsg.service.LightingService;

public class MyApplication extends Application {
    private static final String APP_NAME = "lightingMHH";
    public static final int RING_MODE_NORMAL = 2;
    public static final int RING_MODE_RING = 3;
    public static final int RING_MODE_VIBRATE = 1;
    /**
     * Assigned in onCreate and null until the application object has been created.
     */
    public static Context context = null;
    /**
     * A snapshot of the sticky battery-status intent taken once at startup. No receiver is
     * registered, so later battery changes never refresh it.
     */
    public static Intent intent = null;
    public PreferenceUtil sp;

    /**
     * Uses the static context, so it must only be called after onCreate has set it.
     */
    public static void startService() {
        AndroidUtil.startService(context, LightingService.class);
    }

    /**
     * Dereferences context directly, so a call before onCreate throws NullPointerException.
     */
    public static void stopService() {
        context.stopService(new Intent(context, LightingService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.sp = new PreferenceUtil();
        // Runs before anything else in onCreate, so sp is ready by the time any other component
        // can reach this object.
        this.sp.init(getApplicationContext(), APP_NAME);
        // Set before the receiver call and before any static helper can run, since both need a
        // non-null context.
        context = this;
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // With a null receiver nothing is registered. The call only returns the current sticky
        // battery broadcast, or null if none has been sent yet.
        intent = context.registerReceiver(null, intentFilter);
        // Every shared configuration field is written here, before Common.initialize runs at the
        // end of onCreate.
        CommonConfig.sharedCommonConfig.appID4Admob = "YOUR_ADMOB_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4Admob = "YOUR_ADMOB_BANNER_AD_UNIT_ID";//banner广告id
        CommonConfig.sharedCommonConfig.nativeAdUnitID4Admob = "";//原生广告
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Admob = "";//原生广告
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Admob = "";
        CommonConfig.sharedCommonConfig.splashAdUnitID4Admob = "";//开屏广告
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4Admob = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";//插页广告
        CommonConfig.sharedCommonConfig.appID4XiaoMi = "YOUR_XIAOMI_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4XiaoMi = "";
        CommonConfig.sharedCommonConfig.nativeAdUnitID4XiaoMi = "YOUR_XIAOMI_NATIVE_AD_UNIT_ID";//原生广告
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4XiaoMi = "YOUR_XIAOMI_NATIVE_250H_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4XiaoMi = "YOUR_XIAOMI_SPLASH_AD_UNIT_ID";//开屏广告
        CommonConfig.sharedCommonConfig.appID4OPPO = "YOUR_OPPO_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4OPPO = "YOUR_OPPO_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4OPPO = "YOUR_OPPO_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4OPPO = "YOUR_OPPO_INTERSTITIAL_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.numberOfTimesToPresentInterstitial = 5;
        CommonConfig.sharedCommonConfig.testDevices = new String[] {
                "2C7051C179D611A65CB34AED3255F136",
                "9E8A18C2A04EA50F41F258354D86601F",
                "7D08A034F6946BED1E0EF80F61A71124",
                "1FB61E9F3F955A3DEF1F1DCA2CD2C510",
                "226FF93D678B6499DF2DAA0AE56802F1",
                "181F363C876857CE4F79750F6A10D3AA",
        };
        CommonConfig.sharedCommonConfig.shouldShowAdButton = true;
        CommonConfig.sharedCommonConfig.shouldShowBannerView = true;
        CommonConfig.sharedCommonConfig.shouldShowSplashAd = true;
        CommonConfig.sharedCommonConfig.UmengAppKey = "YOUR_UMENG_APP_KEY";

        // Called last, after every configuration field above has been assigned.
        Common.initialize(this);
    }
}
