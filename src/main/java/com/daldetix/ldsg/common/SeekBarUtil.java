/*
 * Builds AlertDialogs around a SeekBar for the flash rate, the flash count and the battery
 * threshold. Each dialog gets a Value that formats the number for the message and the label and
 * that stores it. The dialog's title resource also selects the preference prefix: "calling",
 * "message" or "notice". Confirming a rate or count saves it and then posts a YuLanEvent built
 * from the stored pair. Cancelling leaves both the preference and the label untouched.
 */
package com.daldetix.ldsg.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldetix.ldsg.R;
import com.daldetix.ldsg.event.YuLanEvent;
import com.daldetix.ldsg.fragment.NotificationFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 滑动条对话框: each dialog stores the chosen value on confirm and shows it on the caller's label.
 * The rate and count dialogs tell the screen (calling, message, notice) by their title resource
 * and preview the new setting through a YuLanEvent.
 */
public class SeekBarUtil {
    /**
     * A SeekBar starts at 0 here, so 0 ms, 0 flashes or 0 % can be chosen and stored.
     */
    private static final int MAX_RATE = 2000; // 闪烁频率上限, ms
    private static final int MAX_TIMES = 20; // 闪烁次数上限
    private static final int MAX_DIANCHI = 100; // 电量, %

    public static void showRateDialog(Activity activity, TextView label, int titleRes) {
        final String screen = screen(titleRes);
        // The key is the prefix plus "FlickerFrequency", for example "message" +
        // "FlickerFrequency" gives messageFlickerFrequency. When nothing is stored, the bar opens
        // at 500.
        showSeekBarDialog(activity, label, titleRes, MAX_RATE, PreferenceUtil.getInt(screen + "FlickerFrequency", 500), new Value() {
            @Override
            String text(int rate) {
                // The label shows the raw milliseconds, so 1200 becomes "1200ms".
                return rate + "ms";
            }

            @Override
            void save(int rate) {
                PreferenceUtil.putInt(screen + "FlickerFrequency", rate);
                // The event is posted only after the value is stored, because yulan reads both
                // values back from preferences.
                yulan(screen);
            }
        });
    }

    public static void showTimesDialog(final Activity activity, TextView label, int titleRes) {
        final String screen = screen(titleRes);
        // The default count depends on the screen: 7 for calling and 5 for message and notice.
        showSeekBarDialog(activity, label, titleRes, MAX_TIMES, PreferenceUtil.getInt(screen + "FlickerNumber", defaultTimes(screen)), new Value() {
            @Override
            String text(int times) {
                // The count is followed by the localized R.string.ci suffix, so with the strings
                // the tests use, 9 becomes "9次".
                return times + activity.getString(R.string.ci);
            }

            @Override
            void save(int times) {
                PreferenceUtil.putInt(screen + "FlickerNumber", times);
                yulan(screen);
            }
        });
    }

    public static void showDianchiDialog(final Activity activity, TextView label, int titleRes) {
        // The battery threshold lives under one global key, defaults to 1 and is not tied to any
        // screen.
        showSeekBarDialog(activity, label, titleRes, MAX_DIANCHI, PreferenceUtil.getInt("LDSG_DIANCHIDIANLIANG", 1), new Value() {
            @Override
            String text(int level) {
                // The level is wrapped between two localized strings, so 30 gives "电量低于30%不闪光"
                // with the strings the tests check.
                return activity.getString(R.string.dianliangdiyu) + level + "%" + activity.getString(R.string.bushanguang);
            }

            @Override
            void save(int level) {
                // No preview event is posted, because the threshold does not change how the flash
                // looks.
                PreferenceUtil.putInt("LDSG_DIANCHIDIANLIANG", level);
            }
        });
    }

    /**
     * Asks for the accessibility service that notification flashes need.
     */
    public static void showNoticePermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tzsg)
                .setMessage(R.string.notice_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK hands over to NotificationFragment to open the settings. Cancel just
                        // closes the dialog.
                        NotificationFragment.openNotificationPermission(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The preference prefix of the screen whose dialog has this title.
     */
    private static String screen(int titleRes) {
        // Rate and count titles of the same screen share one prefix. Any other title, including
        // the notice titles, falls to "notice".
        switch (titleRes) {
            case R.string.calling_lighting_rate_dialog:
            case R.string.calling_lighting_times_dialog:
                return "calling";
            case R.string.message_lighting_rate_dialog:
            case R.string.message_lighting_times_dialog:
                return "message";
            default:
                return "notice";
        }
    }

    private static int defaultTimes(String screen) {
        // For example, "calling" gives 7, while "message" and "notice" give 5. Both the dialog's
        // start position and the preview use this, so the two agree when nothing is stored.
        return screen.equals("calling") ? 7 : 5;
    }

    /**
     * 预览: a running LightingService flashes the screen's stored rate and count.
     */
    private static void yulan(String screen) {
        // Both values are reread, so saving the rate 200 on calling posts 200 together with the
        // stored count, or 7 when none is stored.
        EventBus.getDefault().post(new YuLanEvent(PreferenceUtil.getInt(screen + "FlickerFrequency", 500),
                PreferenceUtil.getInt(screen + "FlickerNumber", defaultTimes(screen))));
    }

    /**
     * One strategy per dialog: text formats the value for both the dialog message and the caller's
     * label, and save persists it.
     */
    private abstract static class Value {
        abstract String text(int value);

        abstract void save(int value);
    }

    private static void showSeekBarDialog(Activity activity, final TextView label, int titleRes, int max, int progress, final Value value) {
        // The bar is the dialog's whole custom view, so its range and start position must be set
        // before show.
        final SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        // show returns the live dialog, which the progress listener below needs for setMessage, so
        // the listener is attached after show.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(value.text(progress))
                .setView(seekBar)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bar is read when the button is clicked, so a value set with
                        // setProgress counts the same as one set by dragging.
                        value.save(seekBar.getProgress());
                        // The caller's label changes only here, on confirm.
                        label.setText(value.text(seekBar.getProgress()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made in code also refresh the message.
                dialog.setMessage(value.text(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
