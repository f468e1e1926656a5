/*
 * Horizontal scroll container whose single child holds a menu and a content view side by side. A
 * scrollX equal to the menu width means closed, and 0 means fully open. onMeasure sizes the menu
 * to 80% of the available width and the content to the full width. onLayout scrolls to the closed
 * position whenever the width changes, and onTouchEvent snaps the menu open or closed on release.
 * An optional listener receives the scroll offset and an open ratio.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：内部是一个横向的容器，第一个子控件是菜单，第二个是内容。
 * 初始为关闭状态（显示内容），toggle切换开关，滑动松手后自动打开或关闭。
 */
public class SlideMenu extends HorizontalScrollView {

    /** 菜单打开时内容露出的宽度占屏幕宽度的比例 */
    private static final float CONTENT_VISIBLE_RATIO = 0.2f;

    /**
     * Zero until the first measure that finds a wrapper with at least two children.
     */
    private int mMenuWidth = 0;
    /** 上次布局时的宽度，宽度变化（首次布局、旋转屏幕）时回到关闭状态 */
    private int mLaidOutWidth = -1;
    /**
     * When false and the menu is closed, touches go straight to the children.
     */
    private boolean mShouldIntercept = true;
    private ScrollListener mScrollListener;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                // E.g. a 1000 px width gives an 800 px menu, leaving 200 px of content visible
                // when open. The widths are written into the layout params before super.onMeasure,
                // so the wrapper is measured at menu plus screen width.
                mMenuWidth = (int) (screenWidth * (1 - CONTENT_VISIBLE_RATIO));
                wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
                wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a width change re-closes the menu; other relayouts keep the current scroll
        // position.
        if (mLaidOutWidth != r - l) {
            // 初始隐藏菜单
            scrollTo(mMenuWidth, 0);
            mLaidOutWidth = r - l;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception off and the menu closed, child views get the touches and a drag cannot
        // pull the menu out. Once the menu is open, normal interception resumes.
        if (!mShouldIntercept && isClosed()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // super still runs first so the scroll view ends its drag, and then the snap below
            // replaces any fling.
            super.onTouchEvent(ev);
            // 松手时菜单露出超过一半则打开，否则关闭
            if (getScrollX() < mMenuWidth / 2) {
                smoothScrollTo(0, 0);
            } else {
                smoothScrollTo(mMenuWidth, 0);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null && mMenuWidth > 0) {
            // E.g. scrollX 200 of an 800 px menu gives a ratio of 1 - 0.25 = 0.75. The value is
            // clamped to [0, 1] and is skipped until measuring sets a menu width.
            float ratio = 1 - l / (float) mMenuWidth;
            mScrollListener.onScrollXChanged(l, Math.max(0, Math.min(1, ratio)));
        }
    }

    /**
     * 切换菜单的打开和关闭
     */
    public void toggle() {
        // Scrolling to 0 opens the menu; scrolling to the menu width closes it.
        if (isClosed()) {
            smoothScrollTo(0, 0);
        } else {
            smoothScrollTo(mMenuWidth, 0);
        }
    }

    public boolean isClosed() {
        // Any scroll at or past the menu width counts as closed. Before the first measure
        // mMenuWidth is 0, so this is true then.
        return getScrollX() >= mMenuWidth;
    }

    /**
     * 关闭状态下是否拦截滑动手势（为false时内容区的横向滑动不会拉出菜单）
     */
    public void setShouldInterceptTouchEvent(boolean shouldIntercept) {
        mShouldIntercept = shouldIntercept;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public interface ScrollListener {
        /**
         * @param scrollX 当前滚动的X
         * @param ratio   菜单打开的比例，0为关闭，1为完全打开
         */
        void onScrollXChanged(int scrollX, float ratio);
    }
}
