/*
 * Stacks a ContentView and a CProgressBar centred on each other, both built from this layout's
 * attributes, and feeds the same progress value to both.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentView extends RelativeLayout {
	private CProgressBar mProgressView;
	private ContentView mTextView;

	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		mTextView = new ContentView(getContext(), attrs);
		mProgressView = new CProgressBar(getContext(), attrs);

		LayoutParams customParam = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams progressParam = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		customParam.addRule(CENTER_IN_PARENT);
		progressParam.addRule(CENTER_IN_PARENT);
		addView(mTextView, customParam);
		// Added last, the progress bar is drawn over the text view.
		addView(mProgressView, progressParam);
	}

	/**
	 * One value drives both children, so the bar and the text show the same progress.
	 */
	public void setProgress(int progress) {
		mProgressView.setProgressNotInUiThread(progress);
		mTextView.setProgress(progress);
	}
}
