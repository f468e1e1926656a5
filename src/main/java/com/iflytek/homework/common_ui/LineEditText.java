/*
 * An EditText that draws a one-pixel underline along its bottom edge in its text colour.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 下划线EditText
 */
public class LineEditText extends EditText {

	private Paint mPaint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// The colour is read once here, so a later change to the text colour leaves the line
		// unchanged.
		mPaint.setColor(getCurrentTextColor());
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				mPaint);
	}

}
