/*
 * Vertical adapter-backed picker that lays out equal-height rows around its center and moves them
 * by the offset mScrollY, where row i is centered when mScrollY equals i times the row height. A
 * GestureDetector turns touches into drags, flings and taps; a Scroller animates flings and snaps,
 * and computeScroll chains a fling into a snap to the nearest row and ends in onScrollEnd, which
 * sets the selection from the scroll offset and calls the end listener. Row height is measured
 * from item 0 and cached until the adapter or its data change, and every layout pass rebuilds the
 * children from a recycle list.
 */
package com.iflytek.commonlibrary.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 纵向滚动的画廊控件：条目等高、上下排列，拖动或快速滑动后停在离中心最近的条目上，
 * 该条目即为选中项；setScrollCycle(true)时首尾相连循环滚动。
 */
public class TosGallery extends AdapterView<Adapter> {

    /** 未指定高度时显示的条目数 */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private Adapter mAdapter;
    private boolean mScrollCycle = false;
    /** 滚动距离：条目i的中心位于 i * mItemHeight */
    private int mScrollY = 0;
    /**
     * Row pitch in pixels; 0 means not yet measured, which disables flinging, tap scrolling and
     * clamping.
     */
    private int mItemHeight = 0;
    private int mSelectedPosition = 0;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * mFlinging marks a running fling and mSnapping a running snap; computeScroll reads them when
     * the Scroller stops.
     */
    private boolean mFlinging = false;
    private boolean mSnapping = false;
    private OnEndFlingListener mOnEndFlingListener;
    private final LinkedList<View> mRecycler = new LinkedList<View>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Zeroing the height forces a re-measure; if the list shrank below the selected index,
            // the selection moves to the last item.
            mItemHeight = 0;
            if (mSelectedPosition >= getCount()) {
                setSelection(Math.max(0, getCount() - 1));
            }
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap so the finger takes over.
                mScroller.forceFinished(true);
                mFlinging = false;
                mSnapping = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollByDistance((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mItemHeight <= 0) {
                    return false;
                }
                // With cycling the bounds are half the int range, effectively unbounded; otherwise
                // the fling stays between the first and last row.
                int min = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
                int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemHeight;
                mFlinging = true;
                // The velocity is negated because moving the finger down must lower mScrollY and
                // bring earlier rows to the center.
                mScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, min, max);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点击某个条目时滚动到该条目
                if (mItemHeight > 0) {
                    // Example: view height 220, row height 44 and a tap at y 200 give round(90 /
                    // 44) = 2, so the view scrolls two rows down; a tap within half a row of the
                    // center does nothing.
                    int delta = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                    if (delta != 0) {
                        // smoothScrollToOffset sets mSnapping, so onTouchEvent does not start a
                        // second snap on the same release.
                        smoothScrollToOffset(nearestOffset() + delta * mItemHeight);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
        requestLayout();
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The observer moves to the new adapter so only the current one triggers re-layout.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Recycled views belong to the old adapter and are dropped; height, selection and offset
        // restart at zero.
        mRecycler.clear();
        mItemHeight = 0;
        mSelectedPosition = 0;
        mScrollY = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public Object getSelectedItem() {
        int count = getCount();
        return count == 0 ? null : mAdapter.getItem(mSelectedPosition);
    }

    @Override
    public void setSelection(int position) {
        int count = getCount();
        if (count > 0) {
            // Positions are clamped into range; with no items the position becomes 0.
            position = Math.max(0, Math.min(position, count - 1));
        }
        mScroller.forceFinished(true);
        mFlinging = false;
        mSnapping = false;
        mSelectedPosition = Math.max(0, position);
        // With no measured height this is 0, and onMeasure recomputes it from the selected
        // position once the height is known.
        mScrollY = mSelectedPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    private int wrap(int index) {
        int count = getCount();
        // Maps any index, negative too, into 0..count-1; example: count 5 and index -1 give ((-1 %
        // 5) + 5) % 5 = 4.
        return count == 0 ? 0 : ((index % count) + count) % count;
    }

    private void scrollByDistance(int dy) {
        // dy is the detector's scroll distance, positive when the finger moves up, which advances
        // to later rows.
        mScrollY += dy;
        if (!mScrollCycle && mItemHeight > 0) {
            // Example: 5 rows of 44 pixels clamp mScrollY to 0..176.
            mScrollY = Math.max(0, Math.min(mScrollY, (getCount() - 1) * mItemHeight));
        }
        requestLayout();
        invalidate();
    }

    /** 离当前位置最近的条目对应的滚动距离 */
    private int nearestOffset() {
        if (mItemHeight <= 0) {
            return mScrollY;
        }
        // Example: mScrollY 100 and row height 44 give round(2.27) = 2, so 88.
        return Math.round(mScrollY / (float) mItemHeight) * mItemHeight;
    }

    private void smoothScrollToOffset(int target) {
        if (!mScrollCycle && mItemHeight > 0) {
            target = Math.max(0, Math.min(target, (getCount() - 1) * mItemHeight));
        }
        mSnapping = true;
        mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 300);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return super.onTouchEvent(event);
        }
        // The detector runs first so a fling on this same ACTION_UP sets mFlinging before the
        // check below.
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && !mFlinging && !mSnapping) {
            // A release with no fling or tap scroll, such as the end of a slow drag, snaps to the
            // nearest row.
            smoothScrollToOffset(nearestOffset());
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            requestLayout();
            invalidate();
            return;
        }
        if (mFlinging) {
            // 快速滑动结束后对齐到最近的条目
            mFlinging = false;
            smoothScrollToOffset(nearestOffset());
        } else if (mSnapping) {
            mSnapping = false;
            onScrollEnd();
        }
    }

    private void onScrollEnd() {
        if (mItemHeight <= 0) {
            return;
        }
        int index = Math.round(mScrollY / (float) mItemHeight);
        if (mScrollCycle) {
            index = wrap(index);
            // 回到等价的基本位置，避免滚动距离无限增长
            mScrollY = index * mItemHeight;
        }
        // The end listener runs after every snap even when the selection is unchanged; the click
        // sound plays only on a change.
        boolean changed = index != mSelectedPosition;
        mSelectedPosition = index;
        requestLayout();
        if (changed && isSoundEffectsEnabled()) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (mOnEndFlingListener != null) {
            mOnEndFlingListener.onEndFling(this);
        }
    }

    private View obtainView(int index) {
        View convert = mRecycler.poll();
        View child = mAdapter.getView(index, convert, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(lp);
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Width is exact for a fixed size, otherwise the content width, exact for MATCH_PARENT and
        // an upper bound for WRAP_CONTENT; height is exact when fixed, otherwise unconstrained.
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(0, width), lp.width == LayoutParams.WRAP_CONTENT
                ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A provisional width is set first because obtainView reads getMeasuredWidth.
        setMeasuredDimension(width, 0);
        if (mItemHeight <= 0 && getCount() > 0) {
            View child = obtainView(0);
            mItemHeight = child.getMeasuredHeight();
            // The measured item-0 view goes to the recycle list, and the offset is recomputed from
            // the selection with the new height.
            mRecycler.add(child);
            mScrollY = mSelectedPosition * mItemHeight;
        }
        // Example: row height 44 and no padding ask for 220 pixels, five rows, before resolveSize
        // applies the parent's limit.
        int wanted = mItemHeight * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child returns to the recycle list and is removed; the visible rows are rebuilt
        // below.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycler.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = getCount();
        if (count == 0 || mItemHeight <= 0) {
            return;
        }
        int centerY = getHeight() / 2;
        // One extra row is added on each side; example: height 220, row height 44 and mScrollY 88
        // give first -2, last 6 and current 2.
        int first = (int) Math.floor((mScrollY - centerY) / (float) mItemHeight) - 1;
        int last = (int) Math.ceil((mScrollY + centerY) / (float) mItemHeight) + 1;
        int current = Math.round(mScrollY / (float) mItemHeight);
        for (int i = first; i <= last; i++) {
            // Without cycling, indices outside the data are skipped; with cycling, wrap maps them
            // onto real items.
            if (!mScrollCycle && (i < 0 || i >= count)) {
                continue;
            }
            int index = wrap(i);
            View child = obtainView(index);
            // Only the row nearest the center is marked selected, which getSelectedView and
            // selector-based colors read.
            child.setSelected(i == current);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            // Row i's center lands at centerY + i * mItemHeight - mScrollY; in the example row 2
            // gets top 88 and sits in the middle.
            int top = centerY - mItemHeight / 2 + i * mItemHeight - mScrollY;
            int width = child.getMeasuredWidth();
            int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            child.layout(left, top, left + width, top + mItemHeight);
        }
    }

    protected int getItemHeight() {
        return mItemHeight;
    }

    /**
     * 条目的布局参数
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

    }

    /**
     * 滚动停止（对齐到某个条目）时回调
     */
    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }
}
