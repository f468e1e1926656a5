/*
 * Draws a progress ring: a full circle in the background colour, then an arc in the progress
 * colour that starts at the top and runs clockwise in proportion to mProgress out of 100. The
 * colours and the starting progress are read once in the constructor, and later values arrive
 * through the thread-tolerant setter.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.homework.R;

/**
 * 圆环进度，颜色与初始进度取自R.styleable.Progress（与ContentView相同的属性）
 */
public class CProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;
	private int mBackgroundColor;
	private int mProgressColor;

	public CProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Progress);
		// Same indices as ContentView: 1 background, 2 progress colour, 3 progress.
		mBackgroundColor = typedArray.getColor(1, Color.TRANSPARENT);
		mProgressColor = typedArray.getColor(2, Color.TRANSPARENT);
		// Falls back to 10 when the attribute is not set.
		mProgress = typedArray.getInt(3, 10);
		typedArray.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
		// A 6dp stroke, e.g. 18 px at density 3.
		mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
	}

	public void setProgressNotInUiThread(int progress) {
		mProgress = progress;
		// postInvalidate may be called from any thread and queues the redraw on the UI thread.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 100dp is used only when the spec allows it; resolveSize lets an exact or at-most size
		// override it, and taking the smaller side keeps the view square, e.g. 300×200 becomes
		// 200×200.
		int defaultSize = (int) (100 * getResources().getDisplayMetrics().density);
		int w = resolveSize(defaultSize, widthMeasureSpec);
		int h = resolveSize(defaultSize, heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mPaint.getStrokeWidth();
		// Insets by a full stroke width; since the stroke is centred on the oval's edge, this
		// leaves a half-stroke margin inside the view.
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(mBackgroundColor);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(mProgressColor);
		// -90° is twelve o'clock; a progress of 25 sweeps 360 × 25 / 100 = 90°, ending at three
		// o'clock.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
