/*
 * Starts the given service class with an explicit intent built from the caller's context.
 */
package com.daldetix.ldsg.common;

import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    /**
     * 启动服务
     */
    public static void startService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }
}
