/*
 * Finds the launcher activity the manifest declares and builds it through a full lifecycle. It
 * then prints the tab titles and every TextView in the first fragment's view, followed by the
 * first activity and the first service the launch started. Nothing is asserted. The output goes to
 * stdout for a reader to inspect.
 */
package com.daldetix.ldsg;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as a device does from its icon, on Robolectric, and prints what the
 * main screen shows and what the launch started. Not part of the test run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names whichever activity the manifest marks as the launcher, so this
        // follows manifest changes without editing the test.
        Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails early if the launcher is not a FragmentActivity, which
        // getSupportFragmentManager below requires.
        FragmentActivity main = Robolectric.buildActivity(Class.forName(icon.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), icon).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + main.getClass().getName());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        // Only the first fragment the manager holds is printed.
        print(main.getSupportFragmentManager().getFragments().get(0).getView());
        // Each getNext call removes the intent it returns, so these show only the first activity
        // and the first service started during the launch.
        Intent activity = shadowOf(app).getNextStartedActivity();
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("Started activity: " + (activity == null ? "none" : activity.getComponent().getClassName()));
        System.out.println("Started service: " + (service == null ? "none" : service.getComponent().getClassName()));
    }

    /**
     * Walks the tree depth-first and prints TextViews, including subclasses such as buttons,
     * without descending into them. Views that are neither TextView nor ViewGroup are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
