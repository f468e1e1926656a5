/*
 * Reads the screen and status bar sizes in pixels from the context's resources.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（像素），取不到时按25dp计
     */
    public static int getStatusBarHeight(Context context) {
        // An id of 0 means the system has no such dimen. For the fallback, density 2.0 gives
        // 25*2+0.5=50.5, truncated to 50 px; the added 0.5 rounds to the nearest pixel.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
