/*
 * Replaces the height spec with a huge AT_MOST limit so the ListView reports the summed height of
 * every row; the width spec is passed on unchanged.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目的ListView（不滚动），用于嵌套在ScrollView中
 */
public class AllSizeListView extends ListView {

    public AllSizeListView(Context context) {
        super(context);
    }

    public AllSizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllSizeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 stays within the size bits a MeasureSpec can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
