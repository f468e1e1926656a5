/*
 * Abstract base view that hands the canvas to render after View's own onDraw, and offers a default
 * padding array for bar and line charts converted from dp to pixels.
 */
package com.iflytek.commonlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表控件的基类：每次绘制时把画布交给render，并给出留给坐标轴、标题和标签的默认内边距
 */
public abstract class PieView extends View {

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    /**
     * 把图表画到画布上
     */
    public abstract void render(Canvas canvas);

    /**
     * 柱形图、折线图的默认内边距（左、上、右、下，px）
     */
    protected int[] getBarLnDefaultSpadding() {
        // At density 2.0 this yields {80, 120, 40, 80}.
        return new int[]{dip2px(40), dip2px(60), dip2px(20), dip2px(40)};
    }

    private int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest, e.g. 15 dp at density 1.5 is 22.5 + 0.5
        // = 23.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
