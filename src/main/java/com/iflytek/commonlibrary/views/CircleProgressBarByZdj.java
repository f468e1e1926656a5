/*
 * Draws a square ring gauge: a full background circle plus a progress arc that starts at 12
 * o'clock. start() runs a ValueAnimator from maxProgress down to 0. Each frame it converts the
 * value to a negative sweep angle and redraws, so the coloured arc shrinks from a full ring to
 * nothing over the given duration. reset() stops the animation and clears the arc.
 */
package com.iflytek.commonlibrary.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.commonlibrary.R;

public class CircleProgressBarByZdj extends View {

    private static final String TAG = "CircleProgressBar";
    private Paint mBorderPaint;
    /**
     * 边框颜色
     */
    private int mBorderColor;

    /**
     * 边框宽度
     */
    private int stokeWidth = 5;
    /**
     * 进度边框颜色
     */
    private int mProgressBorderColor;
    /**
     * 圆环半径
     */
    private int mRadius;

    private ValueAnimator mValueAnimator;
    /**
     * 动画时长
     */
    private int mDuration = 2000;
    /**
     * 最大进度
     */
    private int maxProgress = 100;
    /**
     * 当前已经进行的角度
     */
    private int mCurrProgress = 0;

    public CircleProgressBarByZdj(Context context) {
        this(context, null);
    }

    public CircleProgressBarByZdj(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBarByZdj(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBarByZdj, defStyleAttr, 0);
        // Stroke width comes from the stroke_width attribute or else 1sp in pixels; every
        // constructor reaches this one, so the field's initial 5 is always replaced.
        stokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressBarByZdj_stroke_width,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                        getResources().getDisplayMetrics()));
        mProgressBorderColor = typedArray.getColor(R.styleable.CircleProgressBarByZdj_progress_stoke_color,
                Color.GREEN);
        mBorderColor = typedArray.getColor(R.styleable.CircleProgressBarByZdj_default_stoke_color,
                Color.GRAY);
        typedArray.recycle();

        init();
    }


    /**
     * Must run after the attributes are read, since the paint takes its stroke width and colour
     * from the fields.
     */
    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(stokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The smaller spec size is used for both sides, so the view is square and getWidth() can
        // serve as the height in onDraw.
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centrePoint = getWidth() / 2;

        //绘制圆环背景
        mBorderPaint.setColor(mBorderColor);
        // The circle's radius is half the width less one stroke width, and the arc's bounds are
        // inset by the same amount, so the two paths line up.
        canvas.drawCircle(centrePoint, centrePoint, centrePoint - stokeWidth, mBorderPaint);
        //绘制圆环进度
        mBorderPaint.setColor(mProgressBorderColor);
        RectF rectF = new RectF(stokeWidth, stokeWidth, getWidth() - stokeWidth, getWidth() - stokeWidth);
        canvas.drawArc(rectF, -90, mCurrProgress, false, mBorderPaint);

    }

    public void start(int duration){
        if (mValueAnimator == null){
            // Created once and reused; later calls only change the duration and restart it.
            this.mValueAnimator = ValueAnimator.ofInt(maxProgress, 0);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress= (int) animation.getAnimatedValue();
                    Log.e(TAG, "onAnimationUpdate: "+progress );
                    // Maps the animated value to degrees: with maxProgress 100, a value of 100
                    // gives -360 (full ring), 25 gives -90 and 0 gives 0, drawn counter-clockwise
                    // from the top.
                    mCurrProgress = -(int) (progress * 360 * 1.0f / maxProgress);
                    invalidate();
                }
            });
        }
        // Cancelling first lets a second start() begin again from a full ring.
        if (mValueAnimator.isRunning()){
             mValueAnimator.cancel();
        }
        mValueAnimator.setDuration(duration);
        mValueAnimator.start();
    }

    public void reset(){
        if (mValueAnimator != null && mValueAnimator.isRunning()){
            mValueAnimator.cancel();
        }
        // Cancel leaves the last drawn angle in place, so the sweep is zeroed and redrawn
        // explicitly.
        mCurrProgress = 0;
        invalidate();
    }
}
