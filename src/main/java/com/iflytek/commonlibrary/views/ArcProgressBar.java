/*
 * Draws a ProgressBar as an open ring whose gap of mDegree degrees is centered at the bottom. The
 * filled part starts at the left end of the gap and runs clockwise in the progress color, and the
 * rest of the ring is drawn in the other color. init reads the size, colors, gap and cap style
 * from XML attributes. onMeasure sizes the view to fit the ring unless given an exact size, and
 * onSizeChanged builds the rectangle that onDraw needs.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.iflytek.commonlibrary.R;

public class ArcProgressBar extends ProgressBar {
    /* 圆弧线条宽度 */
    private final int DEFAULT_BOARD_WIDTH = dp2px(15);
    private int mBoardWidth;

    private final int DEFAULT_RADIUS = dp2px(72);
    private float mRadius;

    private final int DEFAULT_PROGRESS_COLOR = 0xFFFFDE28;
    private int mProgressColor;

    private final int DEFAULT_UN_PROGRESS_COLOR = 0xFF3688D7;
    private int mUnProgressColor;

    private final int DEFAULT_OFFSET_DEGREE = 90;
    private int mDegree;
    private RectF mArcRectf;
    private Paint mArcPaint;

    protected int dp2px(int dpVal) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        mBoardWidth = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressBar_arcBorderWidth, DEFAULT_BOARD_WIDTH);
        mUnProgressColor = typedArray.getColor(R.styleable.ArcProgressBar_arcUnProgressColor, DEFAULT_UN_PROGRESS_COLOR);
        mProgressColor = typedArray.getColor(R.styleable.ArcProgressBar_arcProgressColor, DEFAULT_PROGRESS_COLOR);
        mRadius = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressBar_arcRadius, DEFAULT_RADIUS);
        mDegree = typedArray.getInt(R.styleable.ArcProgressBar_arcDegree, DEFAULT_OFFSET_DEGREE);
        // Caps are round unless the XML sets arcCapRound to false.
        boolean isRadius = typedArray.getBoolean(R.styleable.ArcProgressBar_arcCapRound, true);

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isRadius) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        mArcPaint.setStrokeWidth(mBoardWidth);
        mArcPaint.setStyle(Paint.Style.STROKE);

        // The array is recycled only after every attribute has been read.
        typedArray.recycle();
    }

    // 根据测量模式计算宽高；WRAP_CONTENT需要计算
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthSpecMode != MeasureSpec.EXACTLY) {
            // The diameter plus a full border on each side: a radius of 72dp and a border of 15dp
            // give 174dp.
            int width = (int) (mRadius * 2 + mBoardWidth * 2);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            int height = (int) (mRadius * 2 + mBoardWidth * 2);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The fraction of the range done; progress 50 of 100 gives 0.5.
        float percent = getProgress() * 1f / getMax();
        int offset = mDegree / 2;
        // Only 360 - mDegree degrees are drawable. With the 90-degree default gap, offset is 45,
        // and half progress sweeps 135 degrees starting at 135. The remainder then covers 270
        // through 405, which leaves the gap from 45 to 135 centered on the bottom.
        float sweep = (360 - mDegree) * percent;
        mArcPaint.setColor(mUnProgressColor);
        canvas.drawArc(mArcRectf, 90 + offset + sweep, 360 - mDegree - sweep, false, mArcPaint);

        mArcPaint.setColor(mProgressColor);
        canvas.drawArc(mArcRectf, 90 + offset, sweep, false, mArcPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centered on the rectangle edge, so insetting by half a border keeps the
        // ring inside 2r + 2 borders. The box depends only on mRadius and mBoardWidth, not on w or
        // h, and onDraw needs it to exist first.
        mArcRectf = new RectF(mBoardWidth / 2, mBoardWidth / 2, mRadius * 2 + mBoardWidth * 1.5f, mRadius * 2 + mBoardWidth * 1.5f);
    }
}
