/*
 * Reads the platform's status bar height by looking its dimension up by name; getIdentifier gives
 * 0 when it is absent.
 */
package com.iflytek.homework.settings.util;

import android.content.Context;

/**
 * 设置页用到的屏幕工具
 */
public class CommonUtilsEX {

	/**
	 * 状态栏高度（像素），取不到时为0
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
