/*
 * Stand-in for Umeng analytics (com.umeng.analytics), a service that can't be reached here.
 * Page and event reports are written to the log only; online parameters are never fetched, so
 * each reads as "" (the SDK's answer for a parameter it has not got).
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "event " + eventId + " " + map + " " + value);
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online config not reachable");
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
