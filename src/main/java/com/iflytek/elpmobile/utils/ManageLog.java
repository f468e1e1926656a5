/*
 * Static wrappers over android.util.Log. String.valueOf makes a null message print as the text
 * "null".
 */
package com.iflytek.elpmobile.utils;

import android.util.Log;

/**
 * 日志输出（logcat）
 */
public class ManageLog {

	/**
	 * Fixed tag under which Action entries are logged at info level.
	 */
	private static final String ACTION_TAG = "Action";

	public static void D(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void I(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void E(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void W(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	/**
	 * 记录一次操作
	 */
	public static void Action(String msg) {
		Log.i(ACTION_TAG, String.valueOf(msg));
	}

	public static void Exception(Throwable e) {
		if (e != null) {
			// Logs the full stack trace text under the tag "Exception"; a null throwable is
			// ignored.
			Log.e("Exception", Log.getStackTraceString(e));
		}
	}
}
