/*
 * Stand-in for a helper of iFlytek's video-player module (com.iflytek.playvideo), which is not
 * among this project's sources and no registry serves: shows a short toast.
 */
package com.iflytek.playvideo.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showShort(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
