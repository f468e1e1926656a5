/*
 * Slides its image horizontally under a row of views. initImageView waits for the parent's
 * pre-draw pass, then places the image centered under the view at the start index through its
 * image matrix. switchIndex animates a translation from the current view's slot to the
 * destination's. Screen x positions of the views are read once and cached until setViews or
 * initLoading clears the flags. setViews must come before initImageView.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 自定义动画视图，用于支持界面左右滑动
 * 
 */
public class SwitchAnimationView extends ImageView {

	private final long DEFAULT_DURATION = 300;

	// 切换的视图
	private View[] mViews = null;
	// 视图定位坐标
	private int[] mXLocation = null;

	// 矩阵
	private Matrix mMatrix = null;

	// 当前视图索引
	private int mCurrentIdex = 0;

	// 图片宽度
	private int mBmpWidth = 0;
	// 图片的偏移位置
	private int mStartOffset = 0;

	// 动画时间
	private long mDuration = DEFAULT_DURATION;

	// 是否加载完毕
	private boolean isLoading = false;
	// X坐标初始化标志
	private boolean isXInit = false;

	public SwitchAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SwitchAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchAnimationView(Context context) {
		super(context);
	}

	/**
	 * 按照新的视图切换
	 */
	public void initLoading() {
		isLoading = false;
		isXInit = false;
	}

	/**
	 * 设置切换视图
	 */
	public void setViews(View[] views) {
		mViews = views;
		isLoading = false;
		isXInit = false;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	/**
	 * 初始化动画位置
	 * 
	 * @param idx
	 *            初始化位置
	 */
	public void initImageView(int idx) {
		mCurrentIdex = idx;
		ViewTreeObserver obs = ((View) getParent()).getViewTreeObserver();
		// The listener stays registered and does its work only while isLoading is false, so after
		// a reset the next draw lays the image out again.
		obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				if (!isLoading) {
					// 获取资源图片的宽度
					mBmpWidth = ((BitmapDrawable) getDrawable()).getBitmap()
							.getWidth();
					// 偏移的开始位置
					mStartOffset = getXPosition(mCurrentIdex)
							+ getOffset(mCurrentIdex);
					mMatrix = new Matrix();
					mMatrix.postTranslate(mStartOffset, 0);
					setImageMatrix(mMatrix);
					isLoading = true;
				}

				return true;
			}

		});

	}

	public void switchIndex(int dest) {
		if (dest != mCurrentIdex) {
			// Both positions are taken relative to mStartOffset, because the matrix already holds
			// the start. For example, views at x=0 and x=200, each 200 wide, with a 100-wide image
			// give a start of 50; moving from 0 to 1 animates from 0 to 200.
			int curX = getXPosition(mCurrentIdex) + getOffset(mCurrentIdex)
					- mStartOffset;
			int destX = getXPosition(dest) + getOffset(dest) - mStartOffset;
			mCurrentIdex = dest;
			Animation animation = new TranslateAnimation(curX, destX,
					0, 0);
			animation.setFillAfter(true);
			animation.setDuration(mDuration);
			startAnimation(animation);
		}
	}

	/**
	 * 获取偏移宽度
	 */
	private int getOffset(int idx) {
		// This centers the image under the view; the offset is clamped to 0 when the image is
		// wider, and an index past the end gives 0.
		int offset = 0;
		if (idx < mViews.length) {
			offset = (mViews[idx].getWidth() - mBmpWidth) / 2;
		}
		if (offset < 0) {
			offset = 0;
		}
		return offset;
	}

	/**
	 * 获取视图的位置
	 */
	private int getXPosition(int idx) {
		if (!isXInit) {
			initXPosition();
			isXInit = true;
		}
		return mXLocation[idx];
	}

	/**
	 * 初始化视图的位置
	 */
	private void initXPosition() {
		mXLocation = new int[mViews.length];
		int[] location = new int[2];
		for (int i = 0; i < mViews.length; i++) {
			// 获取视图的绝对坐标
			mViews[i].getLocationOnScreen(location);
			mXLocation[i] = location[0];
		}
	}
}
