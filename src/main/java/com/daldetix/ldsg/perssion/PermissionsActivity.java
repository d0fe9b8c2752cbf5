/*
 * Runs a single permission request. A caller starts this activity through the static helper with
 * the permissions packed as a string-array extra. onCreate passes them to Android, and the
 * callback turns the answers into the activity result before finishing, which returns control to
 * the caller's onActivityResult with its own requestCode.
 */
package com.daldetix.ldsg.perssion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 权限请求界面: asks Android for the permissions in its intent, then finishes with RESULT_OK when
 * all are granted, RESULT_CANCELED when any is refused.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "com.daldetix.ldsg.perssion.permissions";
    /**
     * Each instance makes exactly one request, so a fixed code is enough, and the callback does
     * not compare it.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The varargs array travels as a string-array extra and is read back in onCreate under the
        // same key.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = RESULT_OK;
        // Every answer is checked and any refusal turns the result to RESULT_CANCELED. For
        // example, {0, DENIED, 0} is cancelled and {0, 0, 0} is OK. An empty grantResults array
        // leaves RESULT_OK.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        // Finishing right after setResult delivers the result to the caller.
        finish();
    }
}
