/*
 * Sizes a ListView to its widest row. When the parent does not fix the width, every adapter item
 * is built and measured without limits, and the widest one plus horizontal padding becomes an
 * exact width, capped by any AT_MOST limit. With setAdaptHeight(true) the height spec is also
 * replaced by a huge AT_MOST, so the list grows to the height of all rows.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度随最宽条目变化的ListView；setAdaptHeight(true)时高度也随全部条目撑开
 */
public class AdaptWidthListView extends ListView {

    private boolean mAdaptHeight = false;

    public AdaptWidthListView(Context context) {
        super(context);
    }

    public AdaptWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptWidthListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdaptHeight(boolean adaptHeight) {
        mAdaptHeight = adaptHeight;
        // The flag is read only in onMeasure, so a new layout pass is needed for it to take
        // effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Every item is created and measured on each such pass, so the cost grows with the
            // adapter's size.
            int maxWidth = measureMaxItemWidth();
            maxWidth += getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                // Example: widest item 180, padding 10 + 10 gives 200; under AT_MOST 150 the width
                // becomes 150.
                maxWidth = Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        if (mAdaptHeight) {
            // MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, and a large AT_MOST makes
            // ListView add up all row heights.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureMaxItemWidth() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        int maxWidth = 0;
        View itemView = null;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new view for each item; these views are
            // only measured, never attached.
            itemView = adapter.getView(i, null, this);
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }
}
