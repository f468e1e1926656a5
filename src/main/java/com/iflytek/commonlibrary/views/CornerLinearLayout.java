/*
 * Clips the layout and all its children to a rounded rectangle by drawing them into an offscreen
 * layer composited with SRC_IN over a white rounded-rect layer. The rectangle follows the view's
 * bounds from onLayout. The corner radius comes from the cornerRadius attribute, from a
 * density-scaled default, or from setCorner.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;

/**
 * 圆角LinearLayout，背景图不圆角的问题，可以使用PorterDuffXfermode，取抗锯齿弧线图像和背景图的交集来解决
 */
public class CornerLinearLayout extends LinearLayout {

    private final int DEFAULT_RADIUS = 5;
    private final RectF roundRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();

    private float rectRadius;//角弧度，默认5 * density

    public CornerLinearLayout(Context context) {
        super(context);

        init(context, null);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        maskPaint.setAntiAlias(true);
        // mask paint（遮罩层）
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);

        float density = getResources().getDisplayMetrics().density;
        // The default is 5dp in pixels, for example 10px at density 2; an explicit cornerRadius
        // attribute replaces it.
        rectRadius = DEFAULT_RADIUS * density;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CornerLinearLayout);
            rectRadius = a.getDimensionPixelOffset(R.styleable.CornerLinearLayout_cornerRadius, (int) rectRadius);
            a.recycle();
        }
    }

    /**
     * Takes the radius in pixels with no density scaling and redraws at once.
     */
    public void setCorner(float radius) {
        rectRadius = radius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();

        // Recomputed on each layout so the clip matches the current size; before the first layout
        // it is empty.
        roundRect.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // get layer, 隐式保存当前画布层
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        // zone paint只是起到遮罩作用（起遮罩层做用，在遮罩层上进行图像传输处理, 遮罩只对画笔有效果）
        canvas.drawRoundRect(roundRect, rectRadius, rectRadius, zonePaint);
        //mask paint：对SRC效果的画布层和DST效果的画布层进行处理
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        // Children draw into the inner layer; when it is restored, SRC_IN keeps only pixels where
        // the outer layer's rounded rect is opaque.
        super.draw(canvas);
        // 合并恢复层（合并回上一个图层）
        canvas.restore();
        // The second restore balances the first saveLayer and writes the clipped result to the
        // real canvas.
        canvas.restore();
    }
}
