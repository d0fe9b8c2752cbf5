/*
 * Wraps a single SharedPreferences file in static typed getters and setters keyed by string. init
 * must run before any of them, because they all read the static field it sets and would throw on
 * null otherwise. Writes go through apply, so later reads in this process see them at once while
 * the disk write happens in the background.
 */
package com.daldetix.ldsg.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences, opened once by MyApplication through init.
 */
public class PreferenceUtil {
    private static SharedPreferences sp;

    /**
     * init is an instance method, so a caller must construct a PreferenceUtil to run it. Calling
     * it again with another name switches every static accessor to that file.
     */
    public void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBool(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBool(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
