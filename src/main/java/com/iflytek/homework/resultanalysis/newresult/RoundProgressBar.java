/*
 * Draws a ring sized to the view's smaller side. It is made of a light-grey full circle, a blue
 * arc with round caps whose sweep follows the stored value, and that value with "%" in the centre.
 * setProgress clamps the value and schedules a redraw. onDraw rebuilds the geometry from the
 * current size on every pass.
 */
package com.iflytek.homework.resultanalysis.newresult;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows a percentage: a grey track, a coloured arc for the progress (0 to 100) and the
 * value with a percent sign in the middle.
 */
public class RoundProgressBar extends View {

    private static final float MAX = 100f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress = 0f;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(6 * density);
        mTrackPaint.setColor(Color.parseColor("#e5e5e5"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(6 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#297fdf"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the percentage shown, clamped to 0..100, and redraws. */
    public synchronized void setProgress(float progress) {
        // Clamping keeps the sweep within one turn: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0f, Math.min(MAX, progress));
        // postInvalidate rather than invalidate, so the value may be set from any thread.
        postInvalidate();
    }

    public synchronized float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mTrackPaint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so subtracting one full stroke leaves half a
        // stroke inside each side. At density 2 a 100x80 view has a 12 px stroke and gets a 68 px
        // circle whose outer edge just touches the 80 px sides.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        // A view smaller than the stroke draws nothing.
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // -90 degrees is twelve o'clock; a progress of 25 sweeps 360 * 25 / 100 = 90 degrees,
        // clockwise to three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mArcPaint);
        // Whole values lose the ".0", so 50 shows "50%" while 37.5 shows "37.5%".
        String text = (mProgress == (int) mProgress ? String.valueOf((int) mProgress) : String.valueOf(mProgress)) + "%";
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on cy
        // instead of sitting them above it.
        canvas.drawText(text, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
    }
}
