/*
 * FrameLayout that stacks a pull-to-refresh layout wrapping a RecyclerView, an empty-state
 * container and a progress container, and switches which one is visible. The adapter set through
 * setAdapter or setAdapterWithProgress is watched by one data observer. Any change ends the
 * refresh and calls update, which shows the empty view when there is no data and an empty view
 * exists, and the list otherwise. Each show method falls back to the list when its container has
 * no content. Pull-to-refresh is enabled only once a refresh listener is set.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.commonlibrary.views.easyrecyclerview.swipe.MySwipeRefreshLayout;

/**
 * 带下拉刷新、空数据页和加载中页面的RecyclerView
 */
public class EasyRecyclerView extends FrameLayout {

    private RecyclerView mRecycler;
    private MySwipeRefreshLayout mPtrLayout;
    private FrameLayout mEmptyContainer;
    private FrameLayout mProgressContainer;
    private RecyclerView.Adapter mAdapter;

    /**
     * Every kind of adapter change goes through update(), so the visible state is recomputed even
     * for moves and in-place changes.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrLayout = new MySwipeRefreshLayout(context);
        // Pull-to-refresh stays off until setRefreshListener turns it on.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        // Padding then acts as space the items scroll through instead of clipping them.
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPtrLayout.setTarget(mRecycler);
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The empty and progress containers are added after the list, so they draw on top of it;
        // both start hidden.
        mEmptyContainer = new FrameLayout(context);
        mEmptyContainer.setVisibility(GONE);
        addView(mEmptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressContainer = new FrameLayout(context);
        mProgressContainer.setVisibility(GONE);
        addView(mProgressContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getmRecycler() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecycler.getLayoutManager();
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecycler.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setEmptyView(int layoutId) {
        // The container is passed as the parent so layout params resolve, but the view is not
        // attached here, since setEmptyView adds it.
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, mEmptyContainer, false));
    }

    public void setEmptyView(View emptyView) {
        // Replaces any previous empty view. Having a child in this container is what enables the
        // empty state.
        mEmptyContainer.removeAllViews();
        mEmptyContainer.addView(emptyView);
    }

    public void setProgressView(int layoutId) {
        mProgressContainer.removeAllViews();
        // Inflates straight into the container, replacing the previous progress view.
        LayoutInflater.from(getContext()).inflate(layoutId, mProgressContainer);
    }

    /**
     * 设置适配器：有数据（或没有空数据页）时显示列表，否则显示空数据页
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // update() runs at once, so an adapter that has no data shows the empty view right away.
        attachAdapter(adapter);
        update();
    }

    /**
     * 设置适配器，数据到来之前显示加载中页面
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attachAdapter(adapter);
        // With no data yet, the progress view stays until the first observer callback calls
        // update.
        if (getDataCount() == 0) {
            showProgress();
        } else {
            showRecycler();
        }
    }

    private void attachAdapter(RecyclerView.Adapter adapter) {
        // Unregisters from the old adapter so its later changes no longer switch this view. A null
        // adapter detaches the list.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
    }

    private int getDataCount() {
        // A RecyclerArrayAdapter is counted with getCount, any other adapter with getItemCount,
        // and no adapter counts as 0.
        if (mAdapter instanceof RecyclerArrayAdapter) {
            return ((RecyclerArrayAdapter) mAdapter).getCount();
        }
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    /**
     * 数据变化后：结束刷新，无数据且有空数据页时显示空数据页，否则显示列表
     */
    private void update() {
        // Any data change also stops a running refresh indicator.
        mPtrLayout.setRefreshing(false);
        if (getDataCount() == 0 && mEmptyContainer.getChildCount() > 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    public void showEmpty() {
        mPtrLayout.setRefreshing(false);
        // Without an empty view, the list is shown instead.
        if (mEmptyContainer.getChildCount() > 0) {
            mProgressContainer.setVisibility(GONE);
            mEmptyContainer.setVisibility(VISIBLE);
        } else {
            showRecycler();
        }
    }

    public void hideEmpty() {
        mEmptyContainer.setVisibility(GONE);
    }

    public void showProgress() {
        if (mProgressContainer.getChildCount() > 0) {
            mEmptyContainer.setVisibility(GONE);
            mProgressContainer.setVisibility(VISIBLE);
        } else {
            // Without a progress view, the list is shown instead.
            showRecycler();
        }
    }

    public void showRecycler() {
        mEmptyContainer.setVisibility(GONE);
        mProgressContainer.setVisibility(GONE);
        // These methods only ever make the list visible; the empty and progress containers are
        // drawn over it.
        mRecycler.setVisibility(VISIBLE);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Setting a listener also turns on the pull gesture that has been off since construction.
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(MySwipeRefreshLayout.OnLoadMoreListener listener) {
        mPtrLayout.setOnLoadMoreListener(listener);
    }

    public void setOnloadMoreDone() {
        mPtrLayout.setOnloadMoreDone();
    }
}
