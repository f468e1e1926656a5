/*
 * Draws a divider drawable just below a list item's bottom margin, as wide as the item plus its
 * side margins.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线绘制
 */
public class DividerHelper {

    /**
     * 在条目下方画一条与条目等宽（含左右外边距）的分割线
     */
    public static void drawBottomAlignItem(Canvas canvas, Drawable divider, View child, RecyclerView.LayoutParams params) {
        int left = child.getLeft() - params.leftMargin;
        int right = child.getRight() + params.rightMargin;
        // Example: child bottom 200, bottomMargin 8 and intrinsic height 2 give top 208 and bottom
        // 210.
        int top = child.getBottom() + params.bottomMargin;
        int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(canvas);
    }
}
