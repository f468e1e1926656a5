/*
 * Reports the full physical display size in pixels.
 */
package com.iflytek.online.net;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕真实尺寸(含虚拟按键栏),返回 {宽, 高}
     */
    public static int[] getRealScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system bars. The resource metrics used as the fallback
        // describe only the app area and may be smaller.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
