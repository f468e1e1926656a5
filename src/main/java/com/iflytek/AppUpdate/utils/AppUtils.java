/*
 * Tests the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo; a null info counts as not
 * debuggable.
 */
package com.iflytek.AppUpdate.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Description: 应用信息工具
 */
public class AppUtils {

    /**
     * 当前应用是否是debug包
     */
    public static boolean isDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
