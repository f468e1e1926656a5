/*
 * Static cache of display width, height and density, filled by initScreenInfo; until then each
 * getter returns 0.
 */
package com.iflytek.nimsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，initScreenInfo 之后可取
 */
public class ScreenUtil {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    /**
     * Takes a snapshot at call time, so later rotation or display changes show up only after
     * calling it again.
     */
    public static void initScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getDensity() {
        return density;
    }
}
