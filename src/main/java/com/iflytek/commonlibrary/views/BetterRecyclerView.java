/*
 * Narrows when this RecyclerView takes over a gesture. It records where the tracked pointer went
 * down and, while not yet dragging, passes a move to RecyclerView's own intercept only when the
 * motion passes the touch slop along an axis the layout manager can scroll. Otherwise the child
 * keeps the gesture, so a horizontally scrolling child inside a vertical list still gets its
 * swipes. mTouchSlop is kept in step with setScrollingTouchSlop.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只在竖向滑动占优时拦截触摸的RecyclerView，嵌套的横向滑动控件可正常滑动
 */
public class BetterRecyclerView extends RecyclerView {

    private static final int INVALID_POINTER = -1;
    /**
     * The tracked pointer is stored by id rather than index, because indices shift as fingers
     * lift.
     */
    private int mScrollPointerId = INVALID_POINTER;
    private int mInitialTouchX, mInitialTouchY;
    private int mTouchSlop;

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Uses the same slop choice as the superclass so the local test and RecyclerView's own
        // drag test agree.
        if (slopConstant == TOUCH_SLOP_PAGING) {
            mTouchSlop = vc.getScaledPagingTouchSlop();
        } else {
            mTouchSlop = vc.getScaledTouchSlop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                // Adding 0.5 rounds to the nearest pixel, the same rounding used for move
                // coordinates.
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                // Down events still reach super so RecyclerView tracks the gesture as well.
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked pointer, and its position becomes the new start
                // point.
                mScrollPointerId = e.getPointerId(actionIndex);
                mInitialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                mInitialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE: {
                final int index = e.findPointerIndex(mScrollPointerId);
                // When the tracked pointer is no longer in the event, the move is not intercepted.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    final boolean canScrollHorizontally = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager() != null && getLayoutManager().canScrollVertically();
                    boolean startScroll = false;
                    // Example with a vertical-only list and slop 8: dx 20, dy 5 fails both tests
                    // because horizontal scrolling is off and 5 is within the slop, so the child
                    // keeps the move; dx 5, dy 20 passes the vertical test.
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Once the slop test passes, super still decides whether to start dragging.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                // While already dragging, RecyclerView's normal handling applies.
                return super.onInterceptTouchEvent(e);
            }
            default:
                return super.onInterceptTouchEvent(e);
        }
    }
}
