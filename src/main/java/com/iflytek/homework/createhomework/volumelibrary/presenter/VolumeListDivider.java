/*
 * Draws a divider under each row of a RecyclerView. getItemOffsets reserves a strip below every
 * child, and onDraw paints into it, so both rely on getHeight for the same thickness. The strip
 * spans the list's width between its paddings. Because onDraw runs before the children are drawn,
 * the line sits beneath any row content that overlaps it.
 */
package com.iflytek.homework.createhomework.volumelibrary.presenter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey line under every row of a vertical volume list.
 */
public class VolumeListDivider extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xffe5e5e5;

    private final Paint mPaint;

    public VolumeListDivider() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(DIVIDER_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getHeight(View view) {
        // About one dp in pixels, never below 1. Density 2.75 rounds to 3, and density 0.75 rounds
        // to 1, which the max keeps at 1.
        return Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, getHeight(view));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Padding is left out so the line spans the content area rather than the full view width.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + getHeight(child), mPaint);
        }
    }
}
