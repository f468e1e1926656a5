/*
 * Base type for one doodle action: it holds a start and end point, colour, stroke width and a type
 * of draw or clear, while subclasses follow the finger in onMove and paint in onDraw.
 */
package com.iflytek.nimsdk.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

public abstract class Action {
    /**
     * 动作类型是画画
     */
    public static int TYPE_DRAW = 0;
    /**
     * 动作类型是清屏
     */
    public static int TYPE_CLEAR = 1;
    /**
     * 是否是其它用户的橡皮擦
     */
    public static boolean isOtherEraser = false;

    /** 画笔颜色 */
    protected int color = Color.BLACK;
    /** 画笔大小 */
    protected int size;
    /** 动作类型（画画或清屏） */
    protected int type = TYPE_DRAW;
    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;

    /**
     * The end point starts equal to the start point, so until onMove is called the action spans
     * zero length; the type is fixed to TYPE_DRAW.
     */
    Action(float startX, float startY, int color, int size) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = startX;
        this.stopY = startY;
        this.color = color;
        this.size = size;
        this.type = TYPE_DRAW;
    }

    /**
     * Same as the four-argument constructor but lets the caller choose the type, such as
     * TYPE_CLEAR.
     */
    Action(float startX, float startY, int color, int size,int type) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = startX;
        this.stopY = startY;
        this.color = color;
        this.size = size;
        this.type = type;
    }

    //判断这个动作是不是连续性质的，采用连续的绘制方法绘制，
    //即上一个动作的结束点是下一个动作的开始点
    public boolean isSequentialAction() {
        // Defaults to non-sequential, so an action is drawn on its own rather than continuing from
        // the previous action's end point.
        return false;
    }

    /**
     * 移动跟随手指
     *
     * @param stopX
     * @param stopY
     */
    public abstract void onMove(float stopX, float stopY);

    /**
     * 开始画
     *
     * @param canvas
     */
    public void onStart(Canvas canvas) {
    }

    /**
     * 画画
     *
     * @param canvas
     */
    public abstract void onDraw(Canvas canvas);
}
