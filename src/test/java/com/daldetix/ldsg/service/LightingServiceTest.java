/*
 * Runs LightingService on Robolectric and observes the flash through FlashRingCamera's static
 * camera. The LED reads as torch, as off, or as RELEASED when no camera is held. setUp supplies a
 * battery intent at level 50 and an accelerometer before creating the service. Tests then feed it
 * calls, SMS broadcasts, EventBus events, accessibility events or shakes, and advance the main
 * looper's clock to see exactly when the LED changes. tearDown always releases the static camera
 * so no test starts with one already open.
 */
package com.daldetix.ldsg.service;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;

import com.daldetix.ldsg.MyApplication.MyApplication;
import com.daldetix.ldsg.R;
import com.daldetix.ldsg.common.FlashRingCamera;
import com.daldetix.ldsg.event.CloseFightEvent;
import com.daldetix.ldsg.event.SMSEvent;
import com.daldetix.ldsg.main.FragmentAdapter;
import com.daldetix.ldsg.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightingServiceTest {
    private static final String ON = Camera.Parameters.FLASH_MODE_TORCH;
    private static final String OFF = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * This is a marker for "no camera held", not a flash mode.
     */
    private static final String RELEASED = "released";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("lightingMHH", Context.MODE_PRIVATE);
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private ServiceController<LightingService> service;

    @Before
    public void setUp() {
        // The service reads MyApplication.intent as the last battery broadcast. A level of 50 is
        // above the default threshold of 1, so the battery rule allows flashing until a test
        // lowers the level.
        MyApplication.intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50);
        // The emulated device has no accelerometer unless one is added, and the service's shake
        // helper registers on it during create.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service = Robolectric.buildService(LightingService.class).create();
    }

    @After
    public void tearDown() {
        // stoppedServiceNoLongerFlashes destroys the service itself. Registration with EventBus
        // shows whether the service is still alive, so it is destroyed only once.
        if (EventBus.getDefault().isRegistered(service.get())) {
            service.destroy();
        }
        // The camera is static and outlives the service, so without this release the next test's
        // led would start at torch or off instead of RELEASED.
        FlashRingCamera.ReleaseCamera(1);
    }

    /** The LED as the camera that FlashRingCamera holds shows it. */
    private static String led() {
        // Reads the private static field by reflection. A null camera is reported as RELEASED.
        Camera camera = ReflectionHelpers.getStaticField(FlashRingCamera.class, "camera");
        return camera == null ? RELEASED : camera.getParameters().getFlashMode();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The LED 1 ms before ms from now, and at ms. */
    private static String ledBeforeAndAt(long ms) {
        // Splitting the wait pins the change to an exact moment. For example, a 300 ms flash reads
        // torch at 299 ms and off at 300 ms.
        idleFor(ms - 1);
        String before = led();
        idleFor(1);
        return before + "," + led();
    }

    private void call(int state) {
        // The telephony shadow notifies the registered call-state listeners. idleFor(0) then runs
        // what they posted without advancing the clock.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "10086");
        idleFor(0);
    }

    /**
     * With rate 100 and count 2, the torch is on at once, off at 100 ms, on at 200 ms and off at
     * 300 ms. While TONGHUAZHONG_START is unset, answering or hanging up releases the camera. With
     * it set to false, answering leaves the torch on.
     */
    @Test
    public void ringingFlashesTheCallSettingsUntilAnsweredOrIdle() {
        prefs.edit().putInt("callingFlickerFrequency", 100).putInt("callingFlickerNumber", 2).commit();
        call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ON, led());
        idleFor(100);
        assertEquals(OFF, led());
        idleFor(100);
        assertEquals(ON, led());
        idleFor(100);
        assertEquals(OFF, led());
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(RELEASED, led());
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(RELEASED, led());
        prefs.edit().putBoolean("TONGHUAZHONG_START", false).commit();
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(ON, led());
    }

    @Test
    public void smsBroadcastFlashesTheMessageSettings() {
        prefs.edit().putInt("messageFlickerFrequency", 300).putInt("messageFlickerNumber", 1).commit();
        // The service receives the platform's SMS-received broadcast and flashes once for 300 ms
        // with the message settings.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertEquals(ON + "," + OFF, ledBeforeAndAt(300));
    }

    @Test
    public void notificationEventFlashesTheNoticeSettings() {
        prefs.edit().putInt("noticeFlickerFrequency", 200).putInt("noticeFlickerNumber", 1).commit();
        // The service is called directly with a notification-state event, just as the
        // accessibility framework would call it.
        service.get().onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED));
        assertEquals(ON + "," + OFF, ledBeforeAndAt(200));
    }

    @Test
    public void confirmedRateIsPreviewed() {
        // Page 0's rate dialog belongs to calling, and confirming 200 posts the preview event that
        // the service created in setUp picks up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        ((FragmentAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.ldsg_pinglv_setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(200);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The preview does not light at once: the camera stays released right after confirm, the
        // torch comes on 1000 ms later, and it turns off after the chosen 200 ms.
        idleFor(0);
        assertEquals(RELEASED, led());
        idleFor(1000);
        assertEquals(ON, led());
        idleFor(200);
        assertEquals(OFF, led());
    }

    private void shake() {
        // Two readings going from (0, 0, 9.8) to (20, 0, 9.8) differ by 20, which is above
        // SensorManagerHelper's threshold of 15, so the second reading counts as a shake.
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float x : new float[]{0f, 20f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).setTimestamp(1).build());
        }
        idleFor(0);
    }

    /**
     * While YAOYIYAO_START is unset, a shake leaves the ringing flash on. Once it is true, the
     * same shake releases the camera.
     */
    @Test
    public void shakeStopsTheFlashOnlyWhenYaoyiyaoIsOn() {
        call(TelephonyManager.CALL_STATE_RINGING);
        shake();
        assertEquals(ON, led());
        prefs.edit().putBoolean("YAOYIYAO_START", true).commit();
        shake();
        assertEquals(RELEASED, led());
    }

    @Test
    public void stoppedServiceNoLongerFlashes() {
        // MyApplication.stopService must request a stop of LightingService. The test then destroys
        // the service itself so onDestroy runs before the events below.
        MyApplication.stopService();
        assertEquals(LightingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        call(TelephonyManager.CALL_STATE_RINGING);
        EventBus.getDefault().post(new SMSEvent());
        assertEquals(RELEASED, led());
        // An empty listener list shows that the service's destruction unregistered the
        // accelerometer.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Closes any flash, then lets an SMS flash 300 ms once, and tells the LED after 299 and 300 ms. */
    private String sms() {
        prefs.edit().putInt("messageFlickerFrequency", 300).putInt("messageFlickerNumber", 1).commit();
        // The close event clears whatever the previous step left, so each sms call starts from a
        // released camera.
        EventBus.getDefault().post(new CloseFightEvent());
        idleFor(0);
        EventBus.getDefault().post(new SMSEvent());
        return ledBeforeAndAt(300);
    }

    @Test
    public void allowLightingRules() {
        // A flash reads torch at 299 ms and off at 300 ms. A refused flash leaves the camera
        // released at both moments.
        String flash = ON + "," + OFF;
        String none = RELEASED + "," + RELEASED;
        assertEquals(flash, sms());
        // With LIANGPING_START on, flashing is refused while the screen is interactive and allowed
        // while it is off.
        prefs.edit().putBoolean("LIANGPING_START", true).commit();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        assertEquals("screen on", none, sms());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals("screen off", flash, sms());
        // With the default threshold of 1, level 1 blocks and level 2 flashes, so only a level
        // above the threshold allows the flash.
        MyApplication.intent.putExtra("level", 1);
        assertEquals("battery at threshold", none, sms());
        MyApplication.intent.putExtra("level", 2);
        assertEquals("battery above threshold", flash, sms());
        // The silent scene flashes while JINGYIN_START keeps its default and is refused once it is
        // false. The normal scene is refused when LINGSHENG_START is false.
        prefs.edit().putString("SCENE_CURR", "silent").commit();
        assertEquals("silent", flash, sms());
        prefs.edit().putBoolean("JINGYIN_START", false).commit();
        assertEquals("silent, JINGYIN off", none, sms());
        prefs.edit().putString("SCENE_CURR", "normal").putBoolean("LINGSHENG_START", false).commit();
        assertEquals("normal, LINGSHENG off", none, sms());
    }
}
