/*
 * Clips a text view so its top two corners are rounded and its bottom corners stay square. init
 * reads the radius, onLayout turns it into a path the size of the view, and draw uses that path as
 * a white mask. draw then composites the normal text view drawing onto the mask with SRC_IN, so
 * only pixels inside the path survive. setCorner changes the radius after construction.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.iflytek.commonlibrary.R;

public class CornerTopTextView extends AppCompatTextView {

    //默认圆角半径
    private final int DEFAULT_RADIUS = 5;
    //矩形聚拢
    private final RectF roundRect = new RectF();

    /**
     * Built in onLayout and rebuilt by setCorner; draw paints it, so layout has to run before the
     * first draw.
     */
    private Path path = null;

    /**
     * zonePaint paints the white mask shape; maskPaint, with SRC_IN, is the paint the second layer
     * is merged with, so the text view's drawing keeps only the mask's shape.
     */
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();

    //默认为5dp
    private float rectRadius;
    /**
     * Corner radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, as
     * Path.addRoundRect expects; the four trailing zeros keep the bottom corners square.
     */
    private float rids[] = null;

    public CornerTopTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CornerTopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CornerTopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //设置画笔,抗锯齿
        maskPaint.setAntiAlias(true);
        //选择上层绘制图
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //设置Paint的颜色为白色
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);

        float density = getResources().getDisplayMetrics().density;
        rectRadius = DEFAULT_RADIUS * density;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CornerTopTextView);
            // A set attribute replaces the default as a whole pixel offset; the fallback is the
            // scaled dp default truncated to int.
            rectRadius = array.getDimensionPixelOffset(R.styleable.CornerTopTextView_cornerTopRadius, (int) rectRadius);
            array.recycle();
        }
        rids = new float[]{rectRadius, rectRadius, rectRadius, rectRadius, 0, 0, 0, 0};
    }

    /**
     * Takes the radius in pixels, unlike the default, which is scaled from dp.
     */
    public void setCorner(float corner) {
        rectRadius = corner;
        // The path is first built in onLayout; once laid out, it is rebuilt here so these radii
        // reach the drawn shape.
        rids = new float[]{rectRadius, rectRadius, rectRadius, rectRadius, 0, 0, 0, 0};
        if (path != null) {
            path.reset();
            path.addRoundRect(new RectF(roundRect), rids, Path.Direction.CW);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();

        // roundRect bounds both saveLayer calls in draw and is copied by setCorner when it
        // rebuilds the path.
        roundRect.set(0, 0, width, height);
        path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), rids, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Outer layer: the white path drawn into it becomes the mask.
        canvas.saveLayer(roundRect, zonePaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        canvas.drawPath(path, zonePaint);
        // Inner layer uses maskPaint, so on restore its contents are composited SRC_IN onto the
        // mask, keeping the text view's pixels only where the path is opaque.
        canvas.saveLayer(roundRect, maskPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        // Restores run in reverse order: the first applies the mask, the second puts the masked
        // result onto the view's canvas.
        canvas.restore();
        canvas.restore();
    }
}
