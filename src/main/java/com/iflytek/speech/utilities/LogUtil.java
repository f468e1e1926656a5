/*
 * Wraps android.util.Log behind one static DEBUG switch, off by default, that silences debug and
 * info output; error always logs.
 */
package com.iflytek.speech.utilities;

import android.util.Log;

/**
 * 日志输出,debug/info只在打开DEBUG时输出,error总是输出
 */
public class LogUtil {
	private static boolean DEBUG = false;

	public static void setDEBUG(boolean debug) {
		DEBUG = debug;
	}

	public static boolean isDEBUG() {
		return DEBUG;
	}

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text null before it reaches Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * @param method 输出日志的方法名
	 */
	public static void debug(String tag, String method, String msg) {
		if (DEBUG) {
			Log.d(tag, method + ": " + msg);
		}
	}

	public static void info(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
