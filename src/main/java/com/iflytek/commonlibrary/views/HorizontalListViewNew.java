/*
 * Subclass of HorizontalListView that adds no behavior: both constructors only forward to the
 * superclass, so it acts exactly like its parent.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动的列表（作业详情的资源列表使用），行为同HorizontalListView
 */
public class HorizontalListViewNew extends HorizontalListView {

    public HorizontalListViewNew(Context context) {
        super(context);
    }

    public HorizontalListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
