/*
 * Stand-in for Chris Banes' Android-PullToRefresh library (com.handmark.pulltorefresh.library),
 * which no reachable registry serves. It holds only what this app calls: a vertical layout that
 * wraps a scrolling view, shows a header (pull down at the top) or footer (pull up at the end),
 * and calls its listener when the user pulls far enough and lets go.
 * The mode may also come from the layout as app:ptrMode="pullFromStart|both|disabled|manualOnly".
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullingFromStart;
    private float mInitialY;
    private float mLastY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The trigger distance is a fixed 60 dp here, whereas the library starts a refresh once
        // the pull passes the height of its header or footer.
        mTriggerDistance = (int) (60 * density);

        mHeader = createIndicator(context, density);
        mFooter = createIndicator(context, density);
        mRefreshableView = createRefreshableView(context, attrs);
        // The wrapped view may have taken the layout's attributes; it shows whenever the wrapper does.
        mRefreshableView.setVisibility(View.VISIBLE);

        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            String mode = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ptrMode");
            if ("both".equals(mode)) {
                mMode = Mode.BOTH;
            } else if ("disabled".equals(mode)) {
                mMode = Mode.DISABLED;
            } else if ("manualOnly".equals(mode)) {
                mMode = Mode.MANUAL_REFRESH_ONLY;
            }
        }
    }

    private TextView createIndicator(Context context, float density) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(View.GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (!mRefreshing) {
                resetIndicators();
            }
        }
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header as refreshing and calls the listener, as a pull from the start would. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored here and the header simply appears, whereas the library scrolls the
        // header into view when doScroll is true.
        if (!mRefreshing && mMode != Mode.DISABLED) {
            startRefreshing(true);
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            resetIndicators();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    private void resetIndicators() {
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
        mHeader.setPadding(mHeader.getPaddingLeft(), mHeader.getPaddingBottom(), mHeader.getPaddingRight(), mHeader.getPaddingBottom());
        mFooter.setPadding(mFooter.getPaddingLeft(), mFooter.getPaddingTop(), mFooter.getPaddingRight(), mFooter.getPaddingTop());
    }

    private void startRefreshing(boolean fromStart) {
        mRefreshing = true;
        resetIndicators();
        TextView indicator = fromStart ? mHeader : mFooter;
        // These are fixed English texts with no arrow or spinner, whereas the library shows its
        // own string resources beside an animated indicator.
        indicator.setText("Loading...");
        indicator.setVisibility(View.VISIBLE);
        if (fromStart) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        } else if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullUpToRefresh(this);
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /** Starts a pull once the finger has moved past the touch slop while the view is at an end. */
    private void checkDragStart(float y) {
        float diff = y - mInitialY;
        if (diff > mTouchSlop && isReadyForPullStart()) {
            mBeingDragged = true;
            mPullingFromStart = true;
        } else if (diff < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mBeingDragged = true;
            mPullingFromStart = false;
        }
        mLastY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY());
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                return isReadyForPullStart() || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkDragStart(event.getY());
                }
                if (mBeingDragged) {
                    mLastY = event.getY();
                    showPull(pullDistance());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (event.getAction() == MotionEvent.ACTION_UP && pullDistance() >= mTriggerDistance) {
                        startRefreshing(mPullingFromStart);
                    } else {
                        resetIndicators();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private int pullDistance() {
        float diff = mPullingFromStart ? mLastY - mInitialY : mInitialY - mLastY;
        return Math.max(0, Math.round(diff / FRICTION));
    }

    private void showPull(int distance) {
        TextView indicator = mPullingFromStart ? mHeader : mFooter;
        indicator.setVisibility(View.VISIBLE);
        indicator.setText(distance >= mTriggerDistance ? "Release to refresh" : (mPullingFromStart ? "Pull down to refresh" : "Pull up to load more"));
        // The pull is shown by growing the indicator's padding, whereas the library scrolls the
        // whole layout by the pull distance.
        if (mPullingFromStart) {
            indicator.setPadding(indicator.getPaddingLeft(), indicator.getPaddingBottom() + distance, indicator.getPaddingRight(), indicator.getPaddingBottom());
        } else {
            indicator.setPadding(indicator.getPaddingLeft(), indicator.getPaddingTop(), indicator.getPaddingRight(), indicator.getPaddingTop() + distance);
        }
    }
}
