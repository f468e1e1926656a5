/*
 * Reports whether the screen size class is large or bigger, treating such devices as tablets.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceTools {
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	}
}
