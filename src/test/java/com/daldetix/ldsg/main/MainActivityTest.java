/*
 * Drives MainActivity, its three tabs, the settings screen, PermissionsActivity and
 * AppSettingActivity on Robolectric, and checks what they write to the "lightingMHH" preference
 * file the app uses. Most tests go through launch, which grants MainActivity.PERMISSIONS first so
 * the activity starts LightingService instead of asking for permissions. Clicks that open a
 * seek-bar dialog are followed by answer, which works on the most recent AlertDialog. answer must
 * therefore run straight after the click that opened the dialog. Posted work is flushed with idle
 * before asserting.
 */
package com.daldetix.ldsg.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldetix.ldsg.R;
import com.daldetix.ldsg.perssion.PermissionsActivity;
import com.daldetix.ldsg.service.LightingService;
import com.daldetix.ldsg.setting.AppSettingActivity;
import com.daldetix.ldsg.setting.SettingActivity;
import com.lafonapps.common.preferences.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file the app writes to, so reading it directly shows exactly what the
     * production code stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("lightingMHH", Context.MODE_PRIVATE);

    private MainActivity launch() {
        // Granting before building means the activity finds nothing missing.
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the work posted to the main looper, such as page changes and click follow-ups, so
        // assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tab(MainActivity main, int index) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Selecting the page makes the pager attach that fragment, so its view is not null when
        // read below.
        pager.setCurrentItem(index);
        idle();
        return ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View parent, int id) {
        // Compares the resource id the drawable was inflated from, because drawables themselves
        // cannot be compared by equals.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Sets the bar of the dialog just opened, titled titleRes, and confirms or cancels it. */
    private void answer(int titleRes, int progress, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title check makes a dialog opened by the wrong button fail here, instead of silently
        // storing a value under another key.
        assertEquals(app.getString(titleRes), shadowOf(dialog).getTitle());
        ((SeekBar) shadowOf(dialog).getView()).setProgress(progress);
        // setProgress fires onProgressChanged, so the message is already updated when the button
        // is clicked. Clicking then runs the dialog's OK or cancel listener.
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * The ringer is set to silent before launch, and the activity must store that as "silent"
     * under SCENE_CURR. The tabs must appear in the order call, SMS, notice.
     */
    @Test
    public void launchShowsThreeTabsAndStoresRingerMode() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity main = launch();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        int[] titles = {R.string.laidian, R.string.sms, R.string.tongzhi};
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        assertEquals(app.getString(R.string.ldsg), text(tab(main, 0), R.id.title));
        assertEquals("silent", prefs.getString("SCENE_CURR", null));
        assertEquals("YOUR_ADMOB_APP_ID", CommonConfig.sharedCommonConfig.appID4Admob);
    }

    @Test
    public void missingPermissionsAreAskedForAndAnswered() {
        // Built without granting anything, so no service may start and the activity must ask
        // PermissionsActivity instead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // Answers and expected results line up by index. 0 is PERMISSION_GRANTED, so the first row
        // grants everything and the second refuses one of three.
        int[][] answers = {{0, 0, 0}, {0, PackageManager.PERMISSION_DENIED, 0}};
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < answers.length; i++) {
            // A new PermissionsActivity is built for each answer because each one finishes after
            // its single callback.
            PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
            assertArrayEquals(MainActivity.PERMISSIONS, request.requestedPermissions);
            // The callback is invoked by hand because Robolectric records the request but does not
            // answer it.
            permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers[i]);
            assertEquals(results[i], shadowOf(permissions).getResultCode());
            assertTrue(permissions.isFinishing());
        }
    }

    @Test
    public void grantedPermissionsStartTheServiceUnlessStartFlickerIsOff() {
        launch();
        // getNextStartedService consumes this intent, so the null check after the second launch
        // sees only what that launch started.
        assertEquals(LightingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With startFlicker false, a launch that has every permission still starts no service.
        prefs.edit().putBoolean("startFlicker", false).commit();
        launch();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Flips the tab's switch twice, then sets its rate and count through their dialogs. */
    private void checkTab(int index, int titleRes, String key, String prefix, int rateTitle, int timesTitle) {
        // The prefix is the screen plus "Flicker", so prefix + "Frequency" is the key SeekBarUtil
        // writes, for example callingFlickerFrequency. The values 800 and 3 differ from the
        // defaults, which proves the labels read storage.
        prefs.edit().putInt(prefix + "Frequency", 800).putInt(prefix + "Number", 3).commit();
        View tab = tab(launch(), index);
        assertEquals(app.getString(titleRes), text(tab, R.id.title));
        assertEquals("800ms", text(tab, R.id.ldsg_pinglv));
        assertEquals("3次", text(tab, R.id.ldsg_cishu));
        // With nothing stored, the first click must turn the feature off. Each click must flip the
        // key, the status text and the icon together.
        tab.findViewById(R.id.switch_light).performClick();
        assertFalse(prefs.getBoolean(key, true));
        assertEquals("关闭", text(tab, R.id.ldsg_start));
        assertEquals(R.mipmap.guan_btn, icon(tab, R.id.switch_light));
        tab.findViewById(R.id.switch_light).performClick();
        assertTrue(prefs.getBoolean(key, false));
        assertEquals("开启", text(tab, R.id.ldsg_start));
        assertEquals(R.mipmap.kai_btn, icon(tab, R.id.switch_light));
        tab.findViewById(R.id.ldsg_pinglv_setting).performClick();
        // 1200 lies within the rate bar's 0 to 2000 range. Both the stored value and the label
        // must follow it after OK.
        answer(rateTitle, 1200, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1200, prefs.getInt(prefix + "Frequency", 0));
        assertEquals("1200ms", text(tab, R.id.ldsg_pinglv));
        tab.findViewById(R.id.ldsg_cishu_setting).performClick();
        // 9 lies within the count bar's 0 to 20 range.
        answer(timesTitle, 9, AlertDialog.BUTTON_POSITIVE);
        assertEquals(9, prefs.getInt(prefix + "Number", 0));
        assertEquals("9次", text(tab, R.id.ldsg_cishu));
    }

    @Test
    public void callTab() {
        // Tab 0 uses the calling prefix and the calling dialog titles, which SeekBarUtil maps to
        // the "calling" prefix.
        checkTab(0, R.string.ldsg, "startCallingFlicker", "callingFlicker",
                R.string.calling_lighting_rate_dialog, R.string.calling_lighting_times_dialog);
    }

    @Test
    public void smsTab() {
        checkTab(1, R.string.dxsg, "startMessageFlicker", "messageFlicker",
                R.string.message_lighting_rate_dialog, R.string.message_lighting_times_dialog);
    }

    @Test
    public void notificationTab() {
        checkTab(2, R.string.tzsg, "startNoticeFlicker", "noticeFlicker",
                R.string.notice_lighting_rate_dialog, R.string.notice_lighting_times_dialog);
    }

    /**
     * While the accessibility service is off, opening the notice tab pops the permission dialog.
     * OK leads to the system accessibility settings. Once the service is listed as enabled, a new
     * launch shows no dialog.
     */
    @Test
    public void notificationTabAsksForTheAccessibilityServiceWhileItIsOff() {
        MainActivity main = launch();
        tab(main, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.notice_permission), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // The reset is needed so that the null check below sees only dialogs from the second
        // launch.
        ShadowAlertDialog.reset();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The value lists component names separated by colons with this service second, so the app
        // must search the list and not match the whole string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/x.Service:com.daldetix.ldsg/com.daldetix.ldsg.service.LightingService");
        tab(launch(), 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelledDialogStoresNothing() {
        // With nothing stored, the rate label shows the 500 ms default.
        View tab = tab(launch(), 0);
        tab.findViewById(R.id.ldsg_pinglv_setting).performClick();
        answer(R.string.calling_lighting_rate_dialog, 1200, AlertDialog.BUTTON_NEGATIVE);
        // Cancelling must not even create the key, and the label keeps its default.
        assertFalse(prefs.contains("callingFlickerFrequency"));
        assertEquals("500ms", text(tab, R.id.ldsg_pinglv));
    }

    @Test
    public void settingsScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.caidan).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        View screen = settings.getWindow().getDecorView();
        // The five arrays line up by index. defaults holds each switch's starting state, so a
        // single click must produce the opposite value, text and icon.
        String[] keys = {"JINGYIN_START", "LINGSHENG_START", "YAOYIYAO_START", "LIANGPING_START", "TONGHUAZHONG_START"};
        boolean[] defaults = {true, true, false, false, true};
        int[] switches = {R.id.jingyin_switch, R.id.lingsheng_switch, R.id.yaoyiyao_switch, R.id.liangping_switch, R.id.tonghua_switch};
        int[] texts = {R.id.jingyin_start, R.id.lingsheng_start, R.id.yaoyiyao_start, R.id.liangping_start, R.id.tonghua_start};
        for (int i = 0; i < keys.length; i++) {
            screen.findViewById(switches[i]).performClick();
            boolean on = !defaults[i];
            // The key is passed as the assertion message, so a failure names the switch.
            assertEquals(keys[i], on, prefs.getBoolean(keys[i], defaults[i]));
            assertEquals(keys[i], on ? "开启" : "关闭", text(screen, texts[i]));
            assertEquals(keys[i], on ? R.mipmap.kai_btn : R.mipmap.guan_btn, icon(screen, switches[i]));
        }
        // Before any choice, the battery label shows the default threshold of 1.
        assertEquals("电量低于1%不闪光", text(screen, R.id.dianchi_num));
        screen.findViewById(R.id.dianchi_setting).performClick();
        // Confirming 30 must store it under LDSG_DIANCHIDIANLIANG and rewrite the label.
        answer(R.string.dianchidianliang, 30, AlertDialog.BUTTON_POSITIVE);
        assertEquals(30, prefs.getInt("LDSG_DIANCHIDIANLIANG", 0));
        assertEquals("电量低于30%不闪光", text(screen, R.id.dianchi_num));
        screen.findViewById(R.id.xitong_setting).performClick();
        assertEquals(AppSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The close button must finish the settings screen.
        screen.findViewById(R.id.close).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void appSettingsOpensThisAppsDetailsAndFinishes() {
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page is addressed through the package URI scheme, so the data string is
        // "package:" followed by the app's package name.
        assertEquals("package:com.daldetix.ldsg", details.getDataString());
        assertTrue(activity.isFinishing());
    }
}
