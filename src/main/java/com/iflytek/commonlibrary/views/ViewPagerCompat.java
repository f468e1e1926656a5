/*
 * ViewPager that lets horizontal drags go to a child view that can still scroll in the drag
 * direction before it pages itself.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 兼容嵌套横向滑动控件的ViewPager：内部控件（ViewPager、横向列表、WebView等）还能横向滑动时先让它滑动
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // checkV leaves out the pager itself. A drag of dx moves content by -dx, so
        // canScrollHorizontally(-dx) asks whether v can scroll that way; otherwise ViewPager's own
        // child search runs.
        if (checkV && v != this && v.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
