/*
 * Draws like a freehand path but with the CLEAR transfer mode, so each pixel under the stroke
 * becomes transparent.
 */
package com.iflytek.nimsdk.doodle.action;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 橡皮擦：沿笔迹把画布清为透明，露出下面的背景。
 */
public class MyEraser extends MyPath {

    public MyEraser(float x, float y, int color, int size) {
        super(x, y, color, size);
        // Set after the parent constructor has configured the paint, so the shape and width are
        // kept and only the blending changes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
