/*
 * Resolves a color resource through the application-wide context, so callers need no Context of
 * their own.
 */
package com.iflytek.commonlibrary.utils;

import android.support.v4.content.ContextCompat;

import com.iflytek.commonlibrary.director.GlobalVariables;

/**
 * 读取应用资源
 */
public class ResUtil {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(GlobalVariables.getAppContext(), colorId);
    }
}
