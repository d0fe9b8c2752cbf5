/*
 * Acts as a trampoline. On creation it opens the system app-details page for this package,
 * addressed by a "package:" URI, and finishes at once so that pressing back does not land on an
 * empty screen.
 */
package com.daldetix.ldsg.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 系统设置: opens Android's settings page of this app, where its permissions are granted.
 */
public class AppSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uri.fromParts builds "package:" plus the package name, for example
        // "package:com.daldetix.ldsg".
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
        finish();
    }
}
