/*
 * Blocks swipe paging while either flag is false by answering false to both touch hooks without
 * calling the ViewPager ones; programmatic page changes are unaffected.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的 ViewPager：setCanScroll(false) 时不能滑动翻页；
 * setSureDoTouch(false) 时(如课件动画尚未放完)暂不能滑动翻页。setCurrentItem 始终可用。
 */
public class NoScrollViewPager extends ViewPager {
    private boolean canScroll = true;
    private boolean sureDoTouch = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setSureDoTouch(boolean sureDoTouch) {
        this.sureDoTouch = sureDoTouch;
    }

    private boolean scrollEnabled() {
        return canScroll && sureDoTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture to the child pages, so their own touch handling
        // still works.
        return scrollEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: when paging is disabled, ViewPager never sees the event, so no drag
        // starts.
        return scrollEnabled() && super.onTouchEvent(ev);
    }
}
