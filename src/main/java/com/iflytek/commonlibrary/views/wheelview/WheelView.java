/*
 * Draws a selector over TosGallery: after the children are drawn it fades the areas above and
 * below the middle row with vertical gradients and draws two lines at that row's edges, whose
 * spacing comes from getItemHeight.
 */
package com.iflytek.commonlibrary.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * 滚轮选择控件：在TosGallery之上画出中间的选中框，并让上下两端的条目渐隐
 */
public class WheelView extends TosGallery {

    private static final int SELECTOR_LINE_COLOR = 0xFFCCCCCC;
    private static final int SHADOW_COLOR = 0xEEFFFFFF;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mLinePaint.setColor(SELECTOR_LINE_COLOR);
        // A stroke width equal to the display density makes the lines one dp thick.
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * 选中框上下两条线的颜色
     */
    public void setDividerColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        // Nothing is drawn until the row height is known.
        if (itemHeight <= 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Example: view height 220 and row height 44 put the lines at 88 and 132.
        float top = height / 2f - itemHeight / 2f;
        float bottom = top + itemHeight;
        // 上下渐隐
        mShadowPaint.setShader(new LinearGradient(0, 0, 0, top, SHADOW_COLOR, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, top, mShadowPaint);
        mShadowPaint.setShader(new LinearGradient(0, height, 0, bottom, SHADOW_COLOR, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom, width, height, mShadowPaint);
        // 选中框
        canvas.drawLine(0, top, width, top, mLinePaint);
        canvas.drawLine(0, bottom, width, bottom, mLinePaint);
    }
}
