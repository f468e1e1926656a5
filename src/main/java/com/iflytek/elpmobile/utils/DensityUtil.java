/*
 * Converts between dp and pixels using the display density, rounding to the nearest pixel by
 * adding 0.5 before truncating.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, at density 1.5, 11 dp gives 16.5 + 0.5 = 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
