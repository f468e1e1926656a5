/*
 * Generic list adapter over a List of items. getView gets a recycled or new ViewHolder for
 * mItemLayoutId and passes it to the subclass's convert, along with the item and whether its
 * position equals mSelectedIndex. setmDatas swaps the backing list and refreshes.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：项视图由ViewHolder复用，子类在convert中绑定数据
 */
public abstract class BaseAdapterEx<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** 选中项的位置，-1表示无 */
	protected int mSelectedIndex = -1;

	public BaseAdapterEx(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing. The caller's
		// list is held, not copied, so outside edits show after notifyDataSetChanged.
		this.mDatas = mDatas == null ? new ArrayList<T>() : mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// A position outside the list throws from List.get.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 换成新的数据并刷新列表
	 */
	public void setmDatas(List<T> datas) {
		mDatas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position), position == mSelectedIndex, position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, boolean isselected, int position);
}
