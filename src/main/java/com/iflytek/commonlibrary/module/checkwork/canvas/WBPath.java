/*
 * A Path that remembers its last end point and counts its moveTo, lineTo and quadTo calls. It also
 * carries public per-stroke attributes: mode, width, color, zoom, visibility and indices. A static
 * counter goes up in the constructor and down in finalize.
 */
package com.iflytek.commonlibrary.module.checkwork.canvas;

import android.graphics.Path;

public class WBPath extends Path {
    public int mMode = 0;
    public int mWidth;
    public int mColor;
    public float mZoomRatio = 1.0f;
    public boolean bShow = true;
    public boolean bRemove = false;
    public int mIndex = -1;
    public int mIndexInTotal = -1; // 绘制序号
    /**
     * Rises for each construction and falls when the garbage collector finalizes an instance.
     */
    public static int create_object_count = 0;
    private float lastX, lastY;
    /**
     * Counts drawing calls, not points, e.g. moveTo followed by two quadTo calls gives 3.
     */
    public int mPointCount = 0;

    public WBPath() {
        super();
        create_object_count++;
    }

    public void finalize() {
        create_object_count--;
        try {
            super.finalize();
        } catch (Throwable ignored) {
        }
    }

    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        lastX = x;
        lastY = y;
        mPointCount++;
    }

    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        lastX = x;
        lastY = y;
        mPointCount++;
    }

    /**
     * Zeroes the count only; lastX and lastY keep their old values.
     */
    public void reset() {
        mPointCount = 0;
        super.reset();
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        lastX = x2;
        lastY = y2;
        mPointCount++;
    }

    public int getPointCount() {
        return mPointCount;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }
}
