/*
 * Adapts a list of items to RecyclerView rows and adds one footer row after the data when a footer
 * view is set and the list is not empty. Subclasses build row holders in OnCreateViewHolder and
 * may override getViewType and OnBindViewHolder. The final framework methods send the footer
 * position to a holder around the footer view and every other position to those hooks. A lazily
 * created DefaultEventDelegate keeps the load-more state and calls back setFooterView; when it
 * exists, add, addAll and clear report to it before notifying RecyclerView.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 以列表为数据的RecyclerView适配器：提供增删数据、条目点击和底部“加载更多”
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** 底部“加载更多”条目的类型 */
    private static final int TYPE_FOOTER = -0x1001;

    /**
     * Subclasses may read this list, but direct changes skip the notifications and delegate
     * updates that add, addAll and clear perform.
     */
    protected List<T> mObjects = new ArrayList<T>();
    private final Context mContext;
    private OnItemClickListener mItemClickListener;
    private EventDelegate mEventDelegate;
    /** 底部条目的控件，为null时不显示底部条目 */
    private View mFooterView;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Created on first use by setMore, pauseMore or a footer bind; until then add, addAll and
     * clear skip the delegate.
     */
    private EventDelegate getEventDelegate() {
        if (mEventDelegate == null) {
            mEventDelegate = new DefaultEventDelegate(this);
        }
        return mEventDelegate;
    }

    /**
     * 设置底部“加载更多”：底部条目显示出来时回调listener
     */
    public void setMore(int layoutId, OnLoadMoreListener listener) {
        // Inflated without a parent, so the root's layout params from the XML are not applied;
        // onCreateViewHolder detaches the view from any earlier parent before reuse.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null, false);
        getEventDelegate().setMore(view, listener);
    }

    /** 暂停加载更多：底部显示出错条目（未设置则隐藏），clear后恢复 */
    public void pauseMore() {
        getEventDelegate().pauseLoadMore();
    }

    /** 由EventDelegate设置底部条目的控件，null表示不显示 */
    void setFooterView(View view) {
        // The identity check avoids a full refresh when the delegate sets the same view again, as
        // addData does after every nonempty page.
        if (mFooterView != view) {
            mFooterView = view;
            notifyDataSetChanged();
        }
    }

    /** 有数据时才显示底部条目 */
    private boolean hasFooter() {
        return mFooterView != null && mObjects.size() > 0;
    }

    public void add(T object) {
        if (object != null) {
            mObjects.add(object);
        }
        if (mEventDelegate != null) {
            // A null object is reported as size 0, which the delegate treats as an empty page and
            // answers with the no-more footer.
            mEventDelegate.addData(getCount() - 1, object == null ? 0 : 1);
        }
        if (object != null) {
            notifyItemInserted(getCount() - 1);
        }
    }

    public void addAll(Collection<? extends T> collection) {
        // start is read before adding, so it is the first new row; hadFooter is read before too,
        // because the footer appears only once the list is nonempty.
        int start = getCount();
        boolean hadFooter = hasFooter();
        int size = collection == null ? 0 : collection.size();
        if (size > 0) {
            mObjects.addAll(collection);
        }
        if (mEventDelegate != null) {
            mEventDelegate.addData(start, size);
        }
        if (size > 0) {
            // When the list was empty the footer row arrives with the data and is counted: adding
            // 3 items to an empty list with a footer view notifies 4 rows inserted at 0.
            notifyItemRangeInserted(start, size + (!hadFooter && hasFooter() ? 1 : 0));
        }
    }

    public void addAll(int index, Collection<? extends T> collection) {
        int size = collection == null ? 0 : collection.size();
        if (size > 0) {
            // An index outside 0..getCount() makes the list throw IndexOutOfBoundsException.
            mObjects.addAll(index, collection);
        }
        if (mEventDelegate != null) {
            mEventDelegate.addData(index, size);
        }
        if (size > 0) {
            notifyItemRangeInserted(index, size);
        }
    }

    public void removeAll(Collection<? extends T> collection) {
        if (collection != null && mObjects.removeAll(collection)) {
            // Removed rows can be scattered, so the whole list is refreshed; the delegate is not
            // told.
            notifyDataSetChanged();
        }
    }

    public void clear() {
        int count = mObjects.size();
        mObjects.clear();
        if (mEventDelegate != null) {
            mEventDelegate.clear();
        }
        if (count > 0) {
            // An already empty list skips this refresh; the delegate's setFooterView refreshes on
            // its own if it swapped views.
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /**
     * 数据条数（不含底部条目）
     */
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public final int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer always sits just past the last data row: with 5 items it is position 5.
        if (hasFooter() && position == mObjects.size()) {
            return TYPE_FOOTER;
        }
        return getViewType(position);
    }

    /**
     * 数据条目的类型，子类按需重写
     */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_FOOTER is reserved: a getViewType result equal to it would be built as the footer.
        if (viewType == TYPE_FOOTER) {
            // The single footer view may still hang in an earlier holder's row, and a view can
            // have only one parent, so it is detached first.
            if (mFooterView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            return new BaseViewHolder(mFooterView);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and range-checked, so clicks during removal
                // (NO_POSITION, -1) or on the footer are dropped.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position >= 0 && position < mObjects.size()) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding the footer row is what starts a load; the cast holds because getEventDelegate
        // only ever creates a DefaultEventDelegate.
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((DefaultEventDelegate) getEventDelegate()).onFooterShown();
            return;
        }
        OnBindViewHolder(holder, position);
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // The holder is a raw BaseViewHolder here, so the item type passed to setData is
        // unchecked.
        holder.setData(getItem(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
