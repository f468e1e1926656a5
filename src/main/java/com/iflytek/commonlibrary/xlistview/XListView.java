/*
 * A ListView that lets the user drag a header out at the top to ask for a refresh, and drag a
 * footer up at the bottom to ask for more items, reporting both through IXListViewListener.
 * onTouchEvent tracks the finger's raw Y and turns each move into a damped change of the header's
 * layout height or the footer's bottom padding. On release it decides whether to fire onRefresh or
 * onLoadMore, then starts a Scroller animation back, which computeScroll plays frame by frame. The
 * view stays in its loading state until the host calls stopRefresh or stopLoadMore.
 */
package com.iflytek.commonlibrary.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 带下拉刷新头部和上拉加载更多尾部的ListView，通过IXListViewListener回调onRefresh/onLoadMore
 */
public class XListView extends ListView {

    /** 刷新和加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Hint states shared by header and footer: NORMAL before the threshold is passed, READY once
     * it is passed, and LOADING while the listener's work runs.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Tells computeScroll whether the running Scroller animation drives the header height or the
     * footer padding; both use the one mScroller.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * Finger movement is divided by this before it moves the header or footer, so a 90 px drag
     * grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /** 上拉超过该距离(dp)松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 头部内容高度(dp) */
    private static final int HEADER_HEIGHT = 60;

    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked, and the next event
     * starts one.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    // 头部：外层容器的高度就是下拉出来的可见高度
    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Header content height in px. Pulling the header taller than this arms a refresh, and while a
     * refresh runs the header settles at this height.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from a release past the threshold until stopRefresh; while set, dragging cannot change
     * the hint away from the loading text.
     */
    private boolean mPullRefreshing = false;

    // 尾部：外层容器的底部padding表示上拉的距离；隐藏时只隐藏内容，列表项不会留出空白
    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterHint;
    /**
     * Footer threshold in px, e.g. 50 dp at density 2 gives 100 px of bottom padding.
     */
    private int mPullLoadMoreDelta;
    /**
     * False by default, so the footer content stays hidden and pulling up does nothing until
     * setPullLoadEnable(true) is called.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Makes setAdapter add the footer only on its first call.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        // Converts the dp constants to px; at density 3 the header content is 180 px tall and the
        // load threshold is 150 px.
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (HEADER_HEIGHT * density);
        mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pins the fixed-height content to the lower edge, so the hint slides into
        // view from above as the outer height grows from 0.
        mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        headerContent.addView(mHeaderHint);
        headerContent.addView(mHeaderTime);
        mHeaderView.addView(headerContent,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        // Starts at height 0, so the header is invisible until pulled. This layout height is the
        // visible height that getHeaderVisibleHeight and setHeaderVisibleHeight read and write.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        setHeaderState(STATE_NORMAL);
        // Added as a non-selectable header at position 0, which is why the pull checks test
        // getFirstVisiblePosition() == 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        mFooterContent.setPadding(0, pad, 0, pad);
        mFooterHint = new TextView(context);
        mFooterContent.addView(mFooterHint);
        // Only the inner content is hidden until pull-load is enabled; the outer footer stays in
        // the list with no height of its own.
        mFooterContent.setVisibility(View.GONE);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setFooterState(STATE_NORMAL);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只添加一次，且在设置adapter之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling collapses the header at once, without animation, and clears the refreshing
        // flag.
        if (!enable) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    /** 是否允许上拉加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling also removes the click listener, so a tap on the footer cannot start a load.
        if (!mEnablePullLoad) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
            mFooterContent.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            // A tap on the footer starts a load the same way a pull past the threshold does;
            // startLoadMore ignores the tap while a load is running.
            mFooterContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** 结束刷新，收起头部 */
    public void stopRefresh() {
        // Acts only during a refresh. The flag is cleared first, so resetHeaderHeight animates the
        // header all the way back to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /** 结束加载更多 */
    public void stopLoadMore() {
        // Resets only the flag and the hint; the footer padding was already animated back to 0 on
        // release.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /** 设置上次刷新的时间 */
    public void setRefreshTime(String time) {
        // The time line starts hidden and is shown once a time has been set.
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void setHeaderState(int state) {
        if (state == STATE_READY) {
            mHeaderHint.setText("松开刷新数据");
        } else if (state == STATE_LOADING) {
            mHeaderHint.setText("正在加载...");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    private void setFooterState(int state) {
        if (state == STATE_READY) {
            mFooterHint.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            mFooterHint.setText("正在加载...");
        } else {
            mFooterHint.setText("查看更多");
        }
    }

    /**
     * The header's layout height is the only record of how far the header is pulled out.
     */
    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Clamps the value so an upward drag can shrink the header to 0 but not below.
        if (height < 0) {
            height = 0;
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    /**
     * The footer's bottom padding stands for its pull distance.
     */
    private int getFooterBottomMargin() {
        return mFooterView.getPaddingBottom();
    }

    private void setFooterBottomMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        mFooterView.setPadding(0, 0, 0, margin);
    }

    /**
     * Adds the damped delta to the current height, then compares the result with mHeaderViewHeight
     * unless a refresh is running; e.g. 150 px against a 120 px threshold shows READY.
     */
    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its top, so the growing header pushes the items down instead of
        // scrolling them.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // 正在刷新且未完全显示头部时，不收起
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // The target is 0 normally, or the full content height when a refresh runs and the header
        // was pulled further; e.g. refreshing at 200 px with a 120 px header animates from 200 to
        // 120.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        // Scrolls by finalHeight - height, a negative amount; computeScroll applies each step as a
        // new header height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The hint is judged on the unclamped sum before setFooterBottomMargin clamps the padding
        // at 0.
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(height > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            // Always animates the padding back to 0, even while loading; the loading hint stays
            // until stopLoadMore is called.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Blocks a second load while one is running, and blocks taps or pulls while loading is
        // turned off.
        if (mPullLoading || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN event was seen, the first event seeds the start point, so the first delta is
        // 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY is a downward finger move.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is served when the list is at its top and the header is already out
                // or the finger moves down. Otherwise the footer is served when the last position
                // is visible and it is already out or the finger moves up; its delta is negated so
                // an upward drag grows the padding.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉，拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉，拉出尾部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and every other action end the gesture: mLastY is cleared, then the
            // header and footer are each judged only if their end of the list is visible.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release with the header taller than its content starts the refresh. The
                    // resetHeaderHeight call that follows then settles the header at full height
                    // rather than 0.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                // getCount() includes the header and footer, so getCount() - 1 is the footer's
                // position.
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event is still passed on, so normal list scrolling runs alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame writes its current Y to the header height or footer
        // padding chosen by mScrollBack, then asks for another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
