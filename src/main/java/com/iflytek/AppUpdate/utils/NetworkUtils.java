/*
 * Answers connectivity questions from ConnectivityManager's active network; a missing service or
 * no active network reads as offline.
 */
package com.iflytek.AppUpdate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description: 网络状态工具
 */
public class NetworkUtils {

    /**
     * Null when ConnectivityManager is unavailable or no network is active.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkEnabled(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否连接的是wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Needs both a connected state and TYPE_WIFI; a connected mobile or ethernet network
        // returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
