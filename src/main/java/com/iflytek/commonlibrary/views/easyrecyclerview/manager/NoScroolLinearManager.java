/*
 * LinearLayoutManager with vertical scrolling turned off, so a vertical RecyclerView using it
 * never scrolls its items itself.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不可纵向滚动的LinearLayoutManager
 */
public class NoScroolLinearManager extends LinearLayoutManager {

    public NoScroolLinearManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
