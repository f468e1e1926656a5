/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry serves
 * in the 1.x API this app calls. A vertical layout around the content view from the layout file:
 * pulling down while the content is at its top shows a header and calls the refresh listener;
 * pulling up at its end shows a footer and calls the load-more listener. finishRefresh() and
 * finishLoadmore() hide them again.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, the content view never moves with the finger. A pull only shows a plain text
 * header or footer. Releasing past mTriggerDistance, counted as half the finger's travel, starts
 * the refresh or the load.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final float FRICTION = 2.0f;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmoreWhenContentNotFull;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private boolean mFromTop;
    private float mInitialY;
    private float mLastY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * density);
        mHeader = createIndicator(context, density);
        mFooter = createIndicator(context, density);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createIndicator(Context context, float density) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(View.GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1.0f;
            content.setLayoutParams(lp);
        }
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mEnableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header is hidden at once. The library's finishRefresh() animates it closed instead.
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        mLoading = false;
        mFooter.setVisibility(View.GONE);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    private boolean canPullDown() {
        View content = getContent();
        return mEnableRefresh && mRefreshListener != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContent();
        if (mLoadmoreListener == null || content == null || content.canScrollVertically(1)) {
            return false;
        }
        // Content that does not fill the layout can't scroll either way: load more only when allowed.
        return content.canScrollVertically(-1) || mEnableLoadmoreWhenContentNotFull;
    }

    /** Starts a pull once the finger has moved past the touch slop while the content is at an end. */
    private void checkDragStart(float y) {
        float diff = y - mInitialY;
        if (diff > mTouchSlop && canPullDown()) {
            mDragging = true;
            mFromTop = true;
        } else if (diff < -mTouchSlop && canPullUp()) {
            mDragging = true;
            mFromTop = false;
        }
        mLastY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mLoading) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY());
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mLoading) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDragStart(event.getY());
                }
                if (mDragging) {
                    mLastY = event.getY();
                    TextView indicator = mFromTop ? mHeader : mFooter;
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setText(distance() >= mTriggerDistance ? "释放立即刷新" : (mFromTop ? "下拉可以刷新" : "上拉加载更多"));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (event.getAction() == MotionEvent.ACTION_UP && distance() >= mTriggerDistance) {
                        start(mFromTop);
                    } else {
                        mHeader.setVisibility(View.GONE);
                        mFooter.setVisibility(View.GONE);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private int distance() {
        float diff = mFromTop ? mLastY - mInitialY : mInitialY - mLastY;
        return Math.max(0, Math.round(diff / FRICTION));
    }

    private void start(boolean fromTop) {
        if (fromTop) {
            mRefreshing = true;
            mHeader.setText("正在刷新...");
            mHeader.setVisibility(View.VISIBLE);
            mRefreshListener.onRefresh(this);
        } else {
            mLoading = true;
            mFooter.setText("正在加载...");
            mFooter.setVisibility(View.VISIBLE);
            mLoadmoreListener.onLoadmore(this);
        }
    }
}
