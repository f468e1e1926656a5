/*
 * Lays out adapter items in a horizontal row and scrolls them by rebuilding its children on every
 * layout pass. Each pass recycles the current children into per-view-type pools and measures every
 * item again when the data changed, caching their widths. It then clamps mCurrentX to 0..mMaxX and
 * adds and positions only the items that overlap the visible window. Drags change mCurrentX
 * directly, while flings and scrollTo drive a Scroller; as long as that runs, each layout posts
 * another requestLayout. Taps are mapped back to adapter positions through mChildPositions.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滚动的列表：条目从左到右排列，可拖动、惯性滑动，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 当前滚动位置（像素） */
    private int mCurrentX = 0;
    /**
     * Total item width minus visible width, never below 0; set in onLayout and used as the fling
     * bound.
     */
    private int mMaxX = 0;
    /**
     * Starts true so the first layout fills mItemWidths, and is cleared once the widths are
     * cached.
     */
    private boolean mDataChanged = true;
    /**
     * The width of every adapter item in order, so positions can be turned into x offsets without
     * creating views.
     */
    private final List<Integer> mItemWidths = new ArrayList<Integer>();
    /**
     * One queue of reusable views per view type, indexed by getItemViewType.
     */
    private final List<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();
    /** 当前子控件对应的条目位置 */
    private final List<Integer> mChildPositions = new ArrayList<Integer>();
    private Scroller mScroller;
    private GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            // Invalidated data resets scrolling to the start; onChanged keeps mCurrentX and relies
            // on the clamp in onLayout.
            mCurrentX = 0;
            requestLayout();
        }
    };

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted from onLayout while the Scroller runs; the layout it triggers reads the next
            // scroller offset.
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or scrollTo animation; returning true keeps the
                // detector receiving the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    // Stops parents from intercepting the rest of the drag once scrolling has
                    // begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so dragging left makes it
                // positive and moves toward later items; clamping happens in onLayout.
                mCurrentX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling, which is negative, must increase
                // mCurrentX; the 0..mMaxX bounds come from the last layout.
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Hit-tests each child's frame in this view's coordinates; the matching index
                // gives the adapter position recorded during layout.
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        int position = mChildPositions.get(i);
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detaches from the old adapter so its changes no longer trigger layouts here.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // The pools hold views from the old adapter, so they are dropped, and scrolling restarts
        // at 0.
        mRecycled.clear();
        mChildPositions.clear();
        mCurrentX = 0;
        mScroller.forceFinished(true);
        mDataChanged = true;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Widths exist only after a layout, so before the first layout every call returns without
        // scrolling.
        if (position < 0 || position >= mItemWidths.size()) {
            return;
        }
        // The target is the sum of the widths before the item: widths 100, 150, 80 and position 2
        // give 250.
        int x = 0;
        for (int i = 0; i < position; i++) {
            x += mItemWidths.get(i);
        }
        scrollTo(x);
    }

    /**
     * 平滑滚动到指定位置，超过最大值时滚动到最右端
     */
    public void scrollTo(int x) {
        // Animates from the current offset; a target outside 0..mMaxX is cut off by the clamp in
        // onLayout, which also stops the scroller.
        mScroller.forceFinished(true);
        mScroller.startScroll(mCurrentX, 0, x - mCurrentX, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event even when a child handled it, so a drag that starts on a
        // clickable child still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private int getTypeCount() {
        // Counts at least one type, so a pool exists even when the adapter reports zero types.
        return mAdapter == null ? 1 : Math.max(1, mAdapter.getViewTypeCount());
    }

    private LinkedList<View> getPool(int position) {
        int type = mAdapter.getItemViewType(position);
        // Negative types, such as AdapterView.ITEM_VIEW_TYPE_IGNORE, are never pooled.
        if (type < 0) {
            return null;
        }
        while (mRecycled.size() < getTypeCount()) {
            mRecycled.add(new LinkedList<View>());
        }
        // A type outside the declared count gets no pool.
        return type < mRecycled.size() ? mRecycled.get(type) : null;
    }

    private View obtainView(int position, int heightMeasureSpec) {
        LinkedList<View> pool = getPool(position);
        // poll returns null for an empty pool, and the adapter then builds a new view.
        View convert = pool == null ? null : pool.poll();
        View child = mAdapter.getView(position, convert, this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // A positive width in the params is measured exactly; WRAP_CONTENT and MATCH_PARENT are
        // both negative and get an unconstrained width, since the row has no width limit.
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The height follows the standard child-spec rules against this view's height minus
        // vertical padding, and the default MATCH_PARENT fills it.
        int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), params.height);
        child.setLayoutParams(params);
        child.measure(widthSpec, heightSpec);
        return child;
    }

    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = i < mChildPositions.size() ? mChildPositions.get(i) : -1;
            // A view whose position lies beyond a shrunken adapter is dropped, because its type
            // cannot be looked up.
            if (position >= 0 && position < mAdapter.getCount()) {
                LinkedList<View> pool = getPool(position);
                if (pool != null) {
                    pool.add(child);
                }
            }
        }
        removeAllViewsInLayout();
        mChildPositions.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a non-exact height is replaced; the width and an exact height come from super.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // 高度自适应时取条目的最大高度
            int maxHeight = 0;
            // Every item is built and measured here, then returned to its pool so onLayout can
            // reuse it.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = obtainView(i, heightMeasureSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                LinkedList<View> pool = getPool(i);
                if (pool != null) {
                    pool.add(child);
                }
            }
            int height = maxHeight + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Example: tallest item 80 and padding 8 + 8 give 96; under AT_MOST 90 the height
                // becomes 90.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            removeAllViewsInLayout();
            return;
        }
        // Children get an exact spec of the full height, and obtainView subtracts the padding from
        // it.
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        // Pooling all current children first lets the obtainView calls below reuse them.
        recycleChildren();
        int count = mAdapter.getCount();
        // Widths are measured again when the data changed or the count no longer matches the
        // cache.
        if (mDataChanged || mItemWidths.size() != count) {
            mItemWidths.clear();
            for (int i = 0; i < count; i++) {
                View child = obtainView(i, heightSpec);
                mItemWidths.add(child.getMeasuredWidth());
                LinkedList<View> pool = getPool(i);
                if (pool != null) {
                    pool.add(child);
                }
            }
            mDataChanged = false;
        }
        int total = 0;
        for (int w : mItemWidths) {
            total += w;
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: widths summing to 500 in a 300 px content area give mMaxX 200; when the items
        // fit, mMaxX is 0 and nothing scrolls.
        mMaxX = Math.max(0, total - visibleWidth);

        // computeScrollOffset advances a running fling or scrollTo and returns false once it has
        // finished.
        if (mScroller.computeScrollOffset()) {
            mCurrentX = mScroller.getCurrX();
        }
        // Clamping also stops the scroller, so a fling past an edge ends there instead of posting
        // more frames.
        if (mCurrentX <= 0) {
            mCurrentX = 0;
            mScroller.forceFinished(true);
        }
        if (mCurrentX >= mMaxX) {
            mCurrentX = mMaxX;
            mScroller.forceFinished(true);
        }

        int x = 0;
        for (int i = 0; i < count; i++) {
            int w = mItemWidths.get(i);
            // An item is shown when any part of it overlaps the window. Example: widths of 100
            // each, mCurrentX 150 and visible width 300 show items 1 to 4, since item 0 ends at
            // 100 and item 5 starts at 500.
            if (x + w > mCurrentX && x < mCurrentX + visibleWidth) {
                View child = obtainView(i, heightSpec);
                mChildPositions.add(i);
                // addViewInLayout adds the child without asking for another layout while one is
                // already running.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                // Left edge equals the item's offset minus the scroll position plus left padding,
                // so an item that is partly scrolled off starts left of the padding.
                int childLeft = getPaddingLeft() + x - mCurrentX;
                child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
            x += w;
        }
        if (!mScroller.isFinished()) {
            // Keeps the animation going: the runnable asks for the next layout, and that layout
            // moves to the next scroller offset.
            post(mScrollRunnable);
        }
    }
}
