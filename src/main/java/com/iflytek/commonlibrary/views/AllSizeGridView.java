/*
 * Replaces the height spec with a huge AT_MOST limit so the GridView measures as tall as all its
 * rows; the width spec passes through unchanged.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部条目的GridView（不滚动），用于嵌套在ScrollView中
 */
public class AllSizeGridView extends GridView {

    public AllSizeGridView(Context context) {
        super(context);
    }

    public AllSizeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllSizeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is a size that still fits in a MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
