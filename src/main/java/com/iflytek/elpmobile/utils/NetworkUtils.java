/*
 * Holds process-wide references to the application context and the current Activity, set through
 * the onInit methods, and checks connectivity through that context. OSUtils also reads the context
 * from here, so onInitContext must run before either class's queries return real values.
 */
package com.iflytek.elpmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 保存应用上下文与当前Activity，并判断网络是否可用
 */
public class NetworkUtils {

	private static Context sApplicationContext = null;

	private static Activity sActivity = null;

	public static void onInitContext(Context context) {
		if (context != null) {
			// Keeps the long-lived application context when one is available, otherwise the given
			// context; a null argument leaves the previous value.
			sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static void onInitActivity(Activity activity) {
		// Each call replaces the stored Activity, and null is accepted.
		sActivity = activity;
	}

	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	/**
	 * 有已连接的网络时为true
	 */
	public static boolean isnetWorkAvilable() {
		Context context = sApplicationContext;
		// Before onInitContext has run, the result is always "no network".
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean haveInternet() {
		// Returns the same result as isnetWorkAvilable.
		return isnetWorkAvilable();
	}
}
