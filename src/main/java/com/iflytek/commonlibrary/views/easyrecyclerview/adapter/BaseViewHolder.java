/*
 * Holds one row view for RecyclerArrayAdapter, which calls setData with the row's item; subclasses
 * override setData and find child views through $.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerArrayAdapter的ViewHolder：setData绑定一条数据，$查找条目内的控件
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据，子类重写
     */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller.
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
