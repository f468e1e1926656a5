/*
 * Wraps one inflated list-item view and is stored as that view's tag, so an adapter can recover it
 * from a recycled convertView. get reuses the holder when the tag is a ViewHolder and otherwise
 * inflates a new item. getView caches child lookups by id, and setText and setImageResource use it
 * and return this for chaining.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项视图的持有者：缓存项内查找过的子视图
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();

	private final View mConvertView;

	protected int mPosition;

	protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * convertView为空或不是本类创建的时加载新的项视图，否则复用
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		// A recycled view tagged by other code is not reused; a new item is inflated instead.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A reused holder moves to the new position, so getPosition stays current.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: the caller's target type must match the real view, or a
		// ClassCastException is thrown at the assignment.
		return (T) view;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}
}
