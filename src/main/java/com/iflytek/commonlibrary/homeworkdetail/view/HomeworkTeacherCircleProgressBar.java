/*
 * Draws a circular progress ring whose arc covers the fraction progress/max of a full turn. setMax
 * and setProgress keep progress within 0 to max by clamping rather than rejecting values. Each
 * setter invalidates the view so that onDraw repaints with the new values. The ring's diameter
 * comes from the smaller side of the content area, so it stays round inside any rectangle.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Score ring of the teacher's header row: a grey track with the share progress/max drawn over it
 * as an arc, starting at the top and running clockwise.
 */
public class HomeworkTeacherCircleProgressBar extends View {

    private int mMax = 100;
    private int mProgress = 0;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * The 8 dp stroke is shared by the track and the arc, and it also insets the radius so the
     * stroke is not clipped.
     */
    private final float mStrokeWidth;
    /**
     * Size of 120 dp, requested whenever the parent does not fix the size.
     */
    private final int mDefaultSize;

    public HomeworkTeacherCircleProgressBar(Context context) {
        this(context, null);
    }

    public HomeworkTeacherCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeworkTeacherCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        mDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                context.getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#4CB6F5"));
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and progress is pulled down to the new max. For example,
        // progress 80 followed by setMax(50) leaves progress at 50.
        mMax = max < 0 ? 0 : max;
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(int progress) {
        // Clamping uses the current max, so call setMax first when both change. With max 100,
        // setProgress(150) stores 100 even if setMax(200) follows.
        if (progress < 0) {
            progress = 0;
        }
        mProgress = progress > mMax ? mMax : progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 120 dp unless the spec is exact or the parent allows less space.
        int w = resolveSize(mDefaultSize, widthMeasureSpec);
        int h = resolveSize(mDefaultSize, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is inset by half the stroke because a stroke is centred on its path. For
        // example, a 120 px content area with an 8 px stroke gives r = 56, so the outer edge of
        // the stroke reaches exactly 60.
        float r = size / 2f - mStrokeWidth / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        // The full track is drawn first so that the progress arc paints over it.
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Skipped when max is 0, which also avoids dividing by zero.
        if (mMax > 0 && mProgress > 0) {
            // An angle of -90 starts the arc at twelve o'clock. For example, progress 25 of 100
            // sweeps 90 degrees, to three o'clock.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mProgressPaint);
        }
    }
}
