package com.iflytek.homework.analysis;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base view of the analysis charts: the common chart base (render on every draw, bar and line
 * paddings) plus the padding of pie charts.
 */
public abstract class PieView extends com.iflytek.commonlibrary.chart.PieView {

	public PieView(Context context) {
		super(context);
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Left, top, right and bottom padding in px for pie charts. */
	protected int[] getPieDefaultSpadding() {
		return new int[] { dip2px(20), dip2px(20), dip2px(20), dip2px(20) };
	}

	protected int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
