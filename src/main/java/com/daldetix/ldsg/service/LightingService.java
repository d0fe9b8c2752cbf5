/*
 * Flashes the camera LED for notification events, SMSEvent posts, ringing calls and preview
 * events, and stops it on call state changes, shakes or a CloseFightEvent. A flash sequence is
 * queued as delayed on/off messages on mHandler, so closeFlicker can drop the pending ones and
 * switch the LED off. Calls and SMS pass through allowLighting, which checks the screen, the
 * battery level and the stored scene, while notification events and previews call startFlicker
 * directly. onCreate registers the call listener, EventBus and the shake helper, and onDestroy
 * removes all three.
 */
package com.daldetix.ldsg.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.daldetix.ldsg.MyApplication.MyApplication;
import com.daldetix.ldsg.common.FlashRingCamera;
import com.daldetix.ldsg.common.PreferenceUtil;
import com.daldetix.ldsg.common.SensorManagerHelper;
import com.daldetix.ldsg.event.CloseFightEvent;
import com.daldetix.ldsg.event.SMSEvent;
import com.daldetix.ldsg.event.YuLanEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LightingService extends AccessibilityService{

    /**
     * Message codes for mHandler; YULAN_FLICKER_WHAT is handled by yulanHandler.
     */
    private static final int START_FLICKER_WHAT = 1000;
    private static final int CLOSE_FLICKER_WHAT = 1001;
    private static final int RELEASE_FLICKER_WHAT = 1002;
    private static final int YULAN_FLICKER_WHAT = 1003;
    private TelephonyManager tm;
    private CallPhoneListener callPhoneListener;
    private SensorManagerHelper sensorHelper;


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED://通知栏事件
                // Notification events skip allowLighting, so the screen, battery and scene checks
                // do not apply; the defaults are 500 ms and 5 flashes.
                if (PreferenceUtil.getBool("startNoticeFlicker", true)) {
                    startFlicker(PreferenceUtil.getInt("noticeFlickerFrequency", 500), PreferenceUtil.getInt("noticeFlickerNumber", 5));
                }
                break;

        }
    }

    @Override
    public void onInterrupt() {

    }


    @Override
    public void onCreate() {
        registerPhoneStateReceiver();
        EventBus.getDefault().register(this);
        sensorHelper = new SensorManagerHelper(MyApplication.context);
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void onShake() {
                // A shake stops the flashing only when "YAOYIYAO_START" is true, and it defaults
                // to false.
                if (PreferenceUtil.getBool("YAOYIYAO_START", false)) {
                    closeFlicker();
                }

            }
        });
    }

    /**
     * Made with no Looper argument, so it uses the looper of the thread that builds the service,
     * and the LED calls run there in queue order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_FLICKER_WHAT:
                    FlashRingCamera.turnLEDOn(1);
                    break;
                case CLOSE_FLICKER_WHAT:
                    FlashRingCamera.turnLEDOff(1);
                    break;
                case RELEASE_FLICKER_WHAT:
                    FlashRingCamera.ReleaseCamera(1);
                    break;
            }
        }
    };

    private Handler yulanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case YULAN_FLICKER_WHAT:
                    YuLanEvent yuLanEvent = (YuLanEvent) msg.obj;
                    startFlicker(yuLanEvent.rate, yuLanEvent.time);
                    break;
            }
        }
    };

    @Subscribe
    public void onSMSReceiverEvent(SMSEvent s) {
        if (PreferenceUtil.getBool("startMessageFlicker", true)) {
            allowLighting(PreferenceUtil.getInt("messageFlickerFrequency", 500), PreferenceUtil.getInt("messageFlickerNumber", 5));
        }
    }
    @Subscribe
    public void onCloseFightEvent(CloseFightEvent s) {
        closeFlicker();
    }
    @Subscribe
    public void onYulanEvent(YuLanEvent s) {
        // Posting CloseFightEvent makes this service's own onCloseFightEvent stop any running
        // sequence first. The preview then starts one second later through yulanHandler, and
        // closeFlicker's removeMessages calls on mHandler do not cancel it.
        EventBus.getDefault().post(new CloseFightEvent());
        Message message = new Message();
        message.obj = s;
        message.what = YULAN_FLICKER_WHAT;
        yulanHandler.sendMessageDelayed(message, 1000);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private void allowLighting(int rate, int time) {
        PowerManager pm = (PowerManager) MyApplication.context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();//如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
        // Nothing flashes if "LIANGPING_START" is on and the screen is interactive, or if the
        // "level" extra of MyApplication.intent is at or below the stored threshold. A missing
        // extra reads as -1, which is below the default threshold of 1, so it also blocks
        // flashing.
        if ((PreferenceUtil.getBool("LIANGPING_START", false) && isScreenOn == true) || MyApplication.intent.getIntExtra("level", -1) <= PreferenceUtil.getInt("LDSG_DIANCHIDIANLIANG", 1)) {
        } else {
            // Otherwise the scene written by MainActivity decides: "normal" needs
            // "LINGSHENG_START" and "silent" needs "JINGYIN_START", both true by default, and any
            // other value gives no flash.
            if (PreferenceUtil.getString("SCENE_CURR", "normal").equals("normal")) {
                if (PreferenceUtil.getBool("LINGSHENG_START", true)) {
                    startFlicker(rate, time);
                }
            } else if (PreferenceUtil.getString("SCENE_CURR", "normal").equals("silent")) {
                if (PreferenceUtil.getBool("JINGYIN_START", true)) {
                    startFlicker(rate, time);
                }
            }
        }
    }

    private class CallPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Idle stops the LED in every case, off-hook stops it only when
                // "TONGHUAZHONG_START" is true (the default), and ringing asks allowLighting for
                // 500 ms and 7 flashes by default.
                case TelephonyManager.CALL_STATE_IDLE:
                    closeFlicker();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (PreferenceUtil.getBool("TONGHUAZHONG_START", true)) {
                        closeFlicker();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (PreferenceUtil.getBool("startCallingFlicker", true)) {
                        allowLighting(PreferenceUtil.getInt("callingFlickerFrequency", 500), PreferenceUtil.getInt("callingFlickerNumber", 7));
                    }
                    break;
            }
        }
    }

    /**
     * 注册一个呼叫状态监听.
     */
    private void registerPhoneStateReceiver() {
        callPhoneListener = new CallPhoneListener();
        // 获取TelephonyManager
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // 状态
        tm.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    private void unregisterPhoneStateReceiver() {
        tm.listen(callPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Each loop pass calls turnLEDOn at once, so the LED is on from the start, and posts one of
     * 2*time-1 messages that alternate off and on at rate, 2*rate and so on. With rate 500 and
     * time 5 it posts 9 messages: off at 500, on at 1000, off at 1500, and so on, ending with off
     * at 4500. If rate or time is zero or less, nothing happens.
     */
    private void startFlicker(int rate, int time) {
        boolean flag = true;
        int times = time * 2 - 1;
        if (rate > 0 && time > 0) {
            for (int i = 0; i < times; i++) {
                FlashRingCamera.turnLEDOn(1);
                if (flag) {
                    flag = false;
                    mHandler.sendEmptyMessageDelayed(CLOSE_FLICKER_WHAT, (i + 1) * rate);
                } else {
                    flag = true;
                    mHandler.sendEmptyMessageDelayed(START_FLICKER_WHAT, (i + 1) * rate);
                }
            }
        }
    }

    private void closeFlicker() {
        // Pending on/off messages are removed first so a running sequence cannot switch the LED
        // back on. Off and release are then queued with no delay and run in that order.
        mHandler.removeMessages(START_FLICKER_WHAT);
        mHandler.removeMessages(CLOSE_FLICKER_WHAT);
        mHandler.sendEmptyMessage(CLOSE_FLICKER_WHAT);
        mHandler.sendEmptyMessage(RELEASE_FLICKER_WHAT);


    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterPhoneStateReceiver();
        sensorHelper.stop();
    }


}
