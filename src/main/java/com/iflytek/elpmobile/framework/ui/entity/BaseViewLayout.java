/*
 * Adds views to one fixed ViewGroup, each stretched to fill it, and remembers the last one added;
 * AttachView inflates a layout resource and passes the result to AddChildView.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图组的布局管理：把子视图或布局加入所属的ViewGroup，并记住最后加入的视图
 */
public class BaseViewLayout {

	private final ViewGroup mParent;

	private View mLastView = null;

	public BaseViewLayout(ViewGroup parent) {
		mParent = parent;
	}

	public View getLastView() {
		return mLastView;
	}

	public void AddChildView(View view) {
		if (view == null) {
			return;
		}
		// These MATCH_PARENT params replace whatever params the inflated layout declared.
		mParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLastView = view;
	}

	/**
	 * 加载布局资源并加入视图组；id为0时不做任何事
	 */
	public void AttachView(int layoutId) {
		if (layoutId == 0) {
			return;
		}
		// Passing the parent lets the inflater build layout params, while attachToRoot false
		// leaves the adding to AddChildView, so mLastView gets recorded.
		View view = LayoutInflater.from(mParent.getContext()).inflate(layoutId, mParent, false);
		AddChildView(view);
	}

	public View findViewById(int id) {
		return mParent.findViewById(id);
	}
}
