/*
 * Stand-in for the ad and analytics library com.lafonapps.common, which is not rebuilt here:
 * initialize takes the application as the library does and starts no ad or analytics service.
 */
package com.lafonapps.common;

import android.app.Application;

public class Common {
    public static void initialize(Application application) {
    }
}
