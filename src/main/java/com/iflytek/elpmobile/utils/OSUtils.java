/*
 * Reports external storage state and screen metrics. The metric methods read the context stored in
 * NetworkUtils, and fall back to 0, or to the unscaled value, when none is set.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * 系统信息：SD卡与屏幕尺寸
 */
public class OSUtils {

	public static boolean ExistSDCard() {
		// True only for the exact mounted state; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static DisplayMetrics getMetrics() {
		Context context = NetworkUtils.getApplicationContext();
		if (context == null) {
			return null;
		}
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = getMetrics();
		return dm == null ? 0 : dm.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = getMetrics();
		return dm == null ? 0 : dm.heightPixels;
	}

	/**
	 * 按屏幕密度把160dpi下的像素值换算为当前像素
	 */
	public static int compatPixel(int px) {
		DisplayMetrics dm = getMetrics();
		if (dm == null) {
			return px;
		}
		// For example, 3 px at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (px * dm.density + 0.5f);
	}
}
