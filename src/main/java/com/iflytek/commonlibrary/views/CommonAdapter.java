/*
 * Gives list rows a single layout resource. getView gets a holder from ViewHolder.get, using the
 * convertView, parent, layout id and position, then passes that holder, the item and a selected
 * flag to the subclass's convert and returns the holder's view.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.director.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器：每个条目使用同一个布局，子类在convert中绑定数据；
 * setSelectedPosition记录选中的条目，convert时告知该条目是否选中
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int mSelectedPosition = -1;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public void setSelectedPosition(int position) {
        // The list is not refreshed here; the new flag shows only when getView runs again for the
        // affected rows.
        mSelectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position), position == mSelectedPosition);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, boolean isSelected);
}
