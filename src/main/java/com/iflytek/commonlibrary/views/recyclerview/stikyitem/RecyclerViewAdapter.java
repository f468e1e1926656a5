/*
 * Adapts a list of models to a RecyclerView in which each model reports its own view type.
 * Subclasses supply a layout id per type and bind each item, while this class inflates the rows,
 * wraps them in RecyclerViewHolder and attaches an optional click listener at bind time. The list
 * is held by reference, so changes to it need the usual notify calls.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.views.recyclerview.stikyitem.callback.OnItemClickListener;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型条目的适配器：条目类型取自数据的getItemType，子类按类型给出布局并绑定数据
 */
public abstract class RecyclerViewAdapter<T extends BaseStikyItemModel> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected List<T> mData;
    private OnItemClickListener<T> mOnItemClickListener;

    public RecyclerViewAdapter(List<T> data) {
        // A null list becomes an empty one, so getItemCount and getItemViewType never see null.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 条目类型对应的布局
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * 绑定一个条目的数据
     */
    public abstract void bindData(RecyclerViewHolder holder, int viewType, int position, T item);

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final T item = mData.get(position);
        // The view type is read from the holder, which carries the type it was created for.
        bindData(holder, holder.getItemViewType(), position, item);
        // A click handler is attached only if a listener is set at bind time; rows bound earlier
        // get one on their next bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the bound position can be stale
                    // after inserts or removals; NO_POSITION (-1) and out-of-range values are
                    // ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < mData.size()) {
                        mOnItemClickListener.onItemClick(v, mData.get(pos), pos);
                    }
                }
            });
        }
    }
}
