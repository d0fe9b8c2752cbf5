/*
 * Stand-in for the ad library's base activity (com.lafonapps.common): an AppCompatActivity whose
 * banner container subclasses name; the stand-in puts no ad in it.
 */
package com.lafonapps.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {
    protected ViewGroup getBannerViewContainer() {
        return null;
    }
}
