package com.iflytek.homework.auto_alter_adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the given list: one row per entry. Subclasses build the rows in getView.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;

    /** Keeps the caller's list itself, so later changes show after notifyDataSetChanged. */
    public BasicAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
