package com.iflytek.mcv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中遮罩：loadView 建好内部的转圈控件，startLoadingView 显示，stopLoadingView 隐藏。
 * 显示时拦截点击，避免加载过程中操作下面的界面。
 */
public class LoadingView extends FrameLayout {

	private ProgressBar mProgressBar = null;

	private boolean mIsShowing = false;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds the spinner once; later calls do nothing. The view starts hidden.
	 */
	public void loadView() {
		if (mProgressBar != null) {
			return;
		}
		mProgressBar = new ProgressBar(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(mProgressBar, lp);
		setClickable(true);
		setVisibility(View.GONE);
	}

	public void startLoadingView() {
		loadView();
		mIsShowing = true;
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void stopLoadingView() {
		mIsShowing = false;
		setVisibility(View.GONE);
	}

	public boolean getIsShowing() {
		return mIsShowing;
	}
}
