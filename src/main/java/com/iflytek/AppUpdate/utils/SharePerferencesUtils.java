/*
 * Stores library settings as strings and booleans in one private preferences file. Each write uses
 * commit, which writes synchronously and blocks the calling thread until the change is on disk.
 */
package com.iflytek.AppUpdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: 升级库的SharedPreferences存取
 */
public class SharePerferencesUtils {
    private static final String PREFS_NAME = "app_update";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getPrefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }
}
