/*
 * Stand-in for a helper of iFlytek's smartbook module (com.iflytek.smartbook), which is not among
 * this project's sources and no registry serves: converts between dp and px.
 */
package com.iflytek.smartbook.app.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
