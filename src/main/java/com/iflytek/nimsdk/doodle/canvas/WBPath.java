/*
 * Path subclass for whiteboard strokes that counts the points added and carries display state such
 * as colour, width, mode, zoom and page indices.
 */
package com.iflytek.nimsdk.doodle.canvas;

import android.graphics.Path;

//
//白板画笔
//

public class WBPath extends Path {

    /** 画笔类型 */
    public int mMode = 0;

    public float mZoomRatio = 1.0f;

    /** 显示状态 */
    public boolean bShow = true;

    /** 橡皮路径 */
    public boolean bRemove = false;

    // 路径的索引：页内索引与总索引
    public int mIndex = -1;
    public int mIndexInTotal = -1;

    public int mPointCount = 0;

    /** 画笔颜色 */
    public int mColor;

    /** 画笔宽度 */
    public int mWidth;

    public WBPath()
    {
        super();
        create_object_count++;
    }
    /**
     * create_object_count rises with each construction and falls when the collector finalizes an
     * instance, giving a rough count of live paths.
     */
    public void finalize()
    {
        create_object_count--;
    }

    /**
     * Each moveTo, lineTo and quadTo adds one to mPointCount, a quadTo counting once despite its
     * control point; reset sets it back to zero.
     */
    public void moveTo(float x, float y)
    {
        super.moveTo(x, y);
        mPointCount++;
    }

    public void lineTo(float x, float y)
    {
        super.lineTo(x, y);
        mPointCount++;
    }

    public void reset()
    {
        mPointCount = 0;
        super.reset();
    }

    public void quadTo(float x1, float y1, float x2, float y2)
    {
        super.quadTo(x1, y1, x2, y2);
        mPointCount++;
    }

    public int getPointCount()
    {
        return mPointCount; // 返回路径中点的个数
    }

    public static int create_object_count = 0;

}
