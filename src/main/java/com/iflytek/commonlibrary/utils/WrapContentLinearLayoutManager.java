/*
 * A linear layout manager whose layout pass logs an IndexOutOfBoundsException instead of letting
 * it propagate out of RecyclerView.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager：数据在布局过程中被改动时不让RecyclerView崩溃。
 * orientation为0(横向)/1(纵向)，其他值按纵向
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation) {
        // Any value other than HORIZONTAL becomes VERTICAL, so 5 lays out vertically; items are
        // never reversed.
        super(context, orientation == HORIZONTAL ? HORIZONTAL : VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When the exception is caught, this layout pass is abandoned, so rows may stay stale
            // until the next layout.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLLM", "onLayoutChildren: " + e.getMessage());
        }
    }
}
