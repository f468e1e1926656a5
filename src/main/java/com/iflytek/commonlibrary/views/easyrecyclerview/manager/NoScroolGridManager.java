/*
 * GridLayoutManager that reports it cannot scroll vertically, so a RecyclerView using it does not
 * scroll its grid vertically; rows beyond its height are only reachable if a parent scrolls.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * 不可纵向滚动的GridLayoutManager
 */
public class NoScroolGridManager extends GridLayoutManager {

    public NoScroolGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScroolGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
