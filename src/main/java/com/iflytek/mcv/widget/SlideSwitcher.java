package com.iflytek.mcv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 翻页容器：一次只显示一页，页视图由 BaseAssistent 提供（同一个视图被复用为 convertView）。
 * 页视图放在一个 RelativeLayout 容器中，getCurrentView 返回该容器。
 */
public class SlideSwitcher extends FrameLayout {

	/** 页数据来源，类似 Adapter */
	public static abstract class BaseAssistent {
		private SlideSwitcher mSwitcher = null;

		public abstract int getCount();

		public abstract Object getItem(int position);

		/** convertView 为正在显示的页视图（可能为 null），可复用 */
		public abstract View getView(int position, View convertView);

		/** 页数变化后调用，通知监听者 */
		public void notifyDataChanged() {
			if (mSwitcher != null) {
				mSwitcher.onDataChanged();
			}
		}
	}

	public interface IDataChangeListener {
		void onChange(BaseAssistent assistent);
	}

	private BaseAssistent mAssistent = null;
	private IDataChangeListener mDataChangeListener = null;
	/** 当前页视图的容器 */
	private RelativeLayout mContainer = null;
	private View mCurrentView = null;
	private int mCurrentIndex = -1;

	public SlideSwitcher(Context context) {
		super(context);
	}

	public SlideSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDataChangeListener(IDataChangeListener listener) {
		mDataChangeListener = listener;
	}

	/**
	 * Sets the page source and shows page index (clamped to the page range).
	 */
	public void setAssistant(BaseAssistent assistent, int index) {
		if (mAssistent != null && mAssistent != assistent) {
			mAssistent.mSwitcher = null;
		}
		mAssistent = assistent;
		if (assistent != null) {
			assistent.mSwitcher = this;
		}
		showPage(index, null);
		onDataChanged();
	}

	public BaseAssistent getAssistent() {
		return mAssistent;
	}

	public int size() {
		return mAssistent == null ? 0 : mAssistent.getCount();
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/** 当前页的容器（RelativeLayout），其第一个子视图为页视图 */
	public View getCurrentView() {
		return mCurrentView == null ? null : mContainer;
	}

	public boolean switchToNext(Animation animation) {
		if (mCurrentIndex + 1 >= size()) {
			return false;
		}
		showPage(mCurrentIndex + 1, animation);
		return true;
	}

	public boolean switchToPrevious(Animation animation) {
		if (mCurrentIndex <= 0) {
			return false;
		}
		showPage(mCurrentIndex - 1, animation);
		return true;
	}

	private void showPage(int index, Animation animation) {
		int count = size();
		if (count == 0) {
			mCurrentIndex = -1;
			if (mCurrentView != null) {
				mContainer.removeView(mCurrentView);
				mCurrentView = null;
			}
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		mCurrentIndex = index;
		View view = mAssistent.getView(index, mCurrentView);
		if (mContainer == null) {
			mContainer = new RelativeLayout(getContext());
			addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (view != mCurrentView) {
			if (mCurrentView != null) {
				mContainer.removeView(mCurrentView);
			}
			if (view != null) {
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				mContainer.addView(view, 0, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			mCurrentView = view;
		}
		if (view != null && animation != null) {
			view.startAnimation(animation);
		}
	}

	private void onDataChanged() {
		if (mDataChangeListener != null) {
			mDataChangeListener.onChange(mAssistent);
		}
	}

	/** 释放页视图 */
	public void release() {
		if (mCurrentView instanceof TouchView) {
			((TouchView) mCurrentView).release();
		}
		removeAllViews();
		mContainer = null;
		mCurrentView = null;
		mCurrentIndex = -1;
		if (mAssistent != null) {
			mAssistent.mSwitcher = null;
		}
		mAssistent = null;
	}
}
