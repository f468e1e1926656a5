/*
 * Draws a circular progress ring with the percentage in its centre. setProgress only stores the
 * value and schedules a redraw, and onDraw paints a grey full circle, then a coloured arc for
 * mProgress out of mTotalProgress, then the number.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环下载进度，中间显示百分比
 */
public class TasksCompletedView extends View {
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mTotalProgress = 100;
	private int mProgress;

	public TasksCompletedView(Context context) {
		this(context, null);
	}

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width and text size are given in dp and scaled to pixels by the screen density.
		float density = context.getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(4 * density);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(16 * density);
	}

	/**
	 * 可在非UI线程调用
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mRingPaint.getStrokeWidth();
		// The ring fits the view's smaller side from the top-left corner; insetting by the stroke
		// width keeps the thick edge inside the view.
		float size = Math.min(getWidth(), getHeight());
		mOval.set(stroke, stroke, size - stroke, size - stroke);
		mRingPaint.setColor(Color.GRAY);
		canvas.drawArc(mOval, 0, 360, false, mRingPaint);
		mRingPaint.setColor(Color.parseColor("#3cb4ff"));
		// Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 of 100 gives a
		// 90-degree arc.
		canvas.drawArc(mOval, -90, 360f * mProgress / mTotalProgress, false, mRingPaint);
		// Moving the baseline down by half of (descent + ascent) centres the text vertically,
		// because ascent is negative.
		float y = size / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		// Integer arithmetic, so with mTotalProgress at 100 a progress of 42 prints 42%.
		canvas.drawText(mProgress * 100 / mTotalProgress + "%", size / 2, y, mTextPaint);
	}
}
