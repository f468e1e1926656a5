/*
 * Runs the load-more footer of a RecyclerArrayAdapter as a small state machine and tells the
 * adapter which view to show through setFooterView. setMore must come first: until a more view is
 * set, addData and clear do nothing and showing the footer fires no load. A footer shown while
 * idle moves to loading and fires the listener. addData then goes back to idle on new rows, or
 * swaps in the no-more view on an empty page. pauseLoadMore shows the error view until
 * resumeLoadMore, clear or a nonempty page.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.adapter;

import android.view.View;

/**
 * 底部“加载更多”的状态：底部条目出现时回调加载；加载到的数据为空时显示“没有更多”（未设置则隐藏底部）。
 */
public class DefaultEventDelegate implements EventDelegate {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_NO_MORE = 3;
    private static final int STATE_ERROR = 4;

    private final RecyclerArrayAdapter mAdapter;
    private View mMoreView;
    private View mNoMoreView;
    private View mErrorView;
    private RecyclerArrayAdapter.OnLoadMoreListener mListener;
    private int mState = STATE_IDLE;

    public DefaultEventDelegate(RecyclerArrayAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 底部条目被绑定（显示出来）时调用
     */
    void onFooterShown() {
        // Only the idle state fires, so rebinding the footer while a page loads calls onLoadMore
        // once.
        if (mState == STATE_IDLE && mMoreView != null && mListener != null) {
            mState = STATE_LOADING;
            // 绑定过程中不能修改数据，放到下一帧回调
            mMoreView.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoadMore();
                }
            });
        }
    }

    @Override
    public void stopLoadMore() {
        mState = STATE_NO_MORE;
        mAdapter.setFooterView(mNoMoreView);
    }

    @Override
    public void pauseLoadMore() {
        mState = STATE_PAUSE;
        mAdapter.setFooterView(mErrorView);
    }

    @Override
    public void resumeLoadMore() {
        mState = STATE_IDLE;
        mAdapter.setFooterView(mMoreView);
    }

    @Override
    public void addData(int position, int size) {
        if (mMoreView == null) {
            return;
        }
        if (size == 0) {
            // 没有新数据，停止加载更多
            if (mState == STATE_LOADING || mState == STATE_IDLE) {
                // An empty page while paused or already at no-more leaves the current footer in
                // place.
                stopLoadMore();
            }
        } else {
            // A nonempty page also ends a pause, so the error footer is replaced by the more view.
            mState = STATE_IDLE;
            mAdapter.setFooterView(mMoreView);
        }
    }

    @Override
    public void clear() {
        if (mMoreView != null) {
            mState = STATE_IDLE;
            mAdapter.setFooterView(mMoreView);
        }
    }

    @Override
    public void setMore(View view, RecyclerArrayAdapter.OnLoadMoreListener listener) {
        mMoreView = view;
        mListener = listener;
        // Resetting to idle lets the footer trigger a load again after a new setMore.
        mState = STATE_IDLE;
        mAdapter.setFooterView(view);
    }

    @Override
    public void setNoMore(View view) {
        mNoMoreView = view;
    }

    @Override
    public void setErrorMore(View view) {
        mErrorView = view;
    }
}
