/*
 * Adds pull-up loading to SwipeRefreshLayout by watching touches in dispatchTouchEvent and then
 * passing every event to the parent unchanged. A gesture counts when the finger lifts more than
 * the touch slop above where it went down and the target set with setTarget cannot scroll further
 * down. mLoadingMore then blocks new callbacks until setOnloadMoreDone clears it, and none fire
 * while pull-to-refresh is running.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新之外还支持上拉加载更多：内容已滑到底部时继续上拉，回调OnLoadMoreListener，
 * 加载完成后调用setOnloadMoreDone才会再次回调
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private OnLoadMoreListener mLoadMoreListener;
    private View mTarget;
    private boolean mLoadingMore = false;
    private float mDownY;
    private final int mTouchSlop;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置判断是否已滑到底部的内容控件
     */
    public void setTarget(View target) {
        mTarget = target;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnloadMoreDone() {
        mLoadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down point is kept; moves are not tracked, so the test compares start
                // and end alone.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A positive difference means an upward swipe: down at 800 and up at 700 with a
                // slop of 24 gives 100 > 24.
                if (mDownY - ev.getY() > mTouchSlop && canLoadMore()) {
                    mLoadingMore = true;
                    mLoadMoreListener.onLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore() {
        // canScrollVertically(1) returning false means the target is already at its bottom;
        // without a target nothing loads.
        return mLoadMoreListener != null && !mLoadingMore && !isRefreshing()
                && mTarget != null && !mTarget.canScrollVertically(1);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
