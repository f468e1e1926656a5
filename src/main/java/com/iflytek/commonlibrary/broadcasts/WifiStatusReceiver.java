/*
 * Listens for Wi-Fi network state broadcasts and forwards connected and disconnected transitions
 * to one optional listener. Callers register the receiver with a context through the static
 * helper, attach a listener with setOnNetChangeListener, and unregister it with the same context
 * when done. Connecting and disconnecting states are ignored.
 */
package com.iflytek.commonlibrary.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Wifi状态广播监听器
 * 监听wifi连接状态的变化
 */
@SuppressWarnings("ALL")
public class WifiStatusReceiver extends BroadcastReceiver {

    /**
     * Only one listener is kept; a later set replaces the earlier one, and null silences callbacks
     * without unregistering.
     */
    private OnNetChangeListener mOnNetChangeListener;

    /**
     * 注册广播
     */
    public static void register(Context context, WifiStatusReceiver wifiStatusReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is subscribed, so onReceive sees no other broadcasts through register.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiStatusReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public static void unregister(Context context, WifiStatusReceiver wifiStatusReceiver) {
        // Context.unregisterReceiver throws IllegalArgumentException if this receiver is not
        // registered on it.
        context.unregisterReceiver(wifiStatusReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A switch on a String throws NullPointerException if the intent carries no action.
        switch (action) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                //此时wifi已连接或断开或连接中或断开中
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Events for other network types are dropped; the state checks below run only for
                // Wi-Fi.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        // With registerReceiver and no handler, onReceive and so this callback run
                        // on the main thread.
                        if (mOnNetChangeListener != null) {
                            mOnNetChangeListener.onNetConnected();
                        }
                    } else if (state == NetworkInfo.State.CONNECTING) {
                        // WIFI连接中，不处理
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        if (mOnNetChangeListener != null) {
                            mOnNetChangeListener.onNetDisconnected();
                        }
                    } else if (state == NetworkInfo.State.DISCONNECTING) {
                        // WIFI断开中，不处理
                    }
                }

                break;
        }
    }

    public void setOnNetChangeListener(OnNetChangeListener onNetChangeListener) {
        mOnNetChangeListener = onNetChangeListener;
    }

    public interface OnNetChangeListener {
        void onNetConnected();

        void onNetDisconnected();
    }
}
