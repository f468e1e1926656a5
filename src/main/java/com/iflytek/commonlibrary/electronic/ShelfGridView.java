/*
 * Paints a repeating shelf-board drawable across the full grid width behind its cells. When there
 * are children, the first board sits a fixed dp offset above the bottom of the first child, and
 * further boards follow one row height apart. When there are none, boards start at a fixed dp
 * position and repeat at a fixed dp spacing. num is the cell count per row; it defaults to 3 and
 * is read from the XML column count when that count is positive.
 */
package com.iflytek.commonlibrary.electronic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.iflytek.commonlibrary.R;
import com.iflytek.elpmobile.utils.DensityUtil;

public class ShelfGridView extends GridView {

    /**
     * One drawable is re-bounded and drawn once for every board, so each setBounds has to come
     * right before its draw call.
     */
    private Drawable mInterlayer = getResources().getDrawable(R.drawable.shelf_bg2);
    private Context mContext;

    /**
     * A single rect is reused for every board so that onDraw allocates nothing.
     */
    private Rect mMyDrawRect = new Rect();

    /**
     * Cells per row; child index num is the first cell of the second row.
     */
    private int num = 3;

    public ShelfGridView(Context context) {
        super(context);
        mContext = context;
    }

    public ShelfGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        // Only a positive column count replaces the default, so zero or a negative value leaves
        // num at 3.
        if (getNumColumns() > 0) {
            num = getNumColumns();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.out.println("gridview--ondraw");
        int count = getChildCount();
        if (count > 0) {
            // 画层板处View
            View visibleView;
            int blockGapHeight;
            // 如果有四项及以上，画在第四项
            if (count > num) {
                // More than num children means a second row exists; with num 3 and 5 children, the
                // height of child 3 becomes the board spacing.
                visibleView = getChildAt(num);
                blockGapHeight = visibleView.getHeight();
            } else {
                // 如果小于四项，画在第一项
                visibleView = getChildAt(0);
                // With a single row, the height of the first child sets the spacing instead.
                blockGapHeight = visibleView.getHeight();
            }

            if (visibleView != null) {

                int gridview_height = getHeight();
                int interlayerHeight = mInterlayer.getIntrinsicHeight();

                if (canvas.getWidth() <= 1280) {
                    mMyDrawRect.left = 0;
                    mMyDrawRect.right = getWidth();
                } else {
                    mMyDrawRect.left = 0;
                    mMyDrawRect.right = getWidth();
                }
                // The first board's top is 38 dp above the bottom of child 0, and its height is
                // the drawable's intrinsic height.
                mMyDrawRect.top = getChildAt(0).getBottom()
                        - DensityUtil.dip2px(mContext, 38);
                mMyDrawRect.bottom = mMyDrawRect.top + interlayerHeight;
                mInterlayer.setBounds(mMyDrawRect);
                mInterlayer.draw(canvas);

                // 表示间隔一块画一层板
                int gapHeightCount = 1;
                int initPos = getChildAt(0).getBottom();
                // The loop steps down one row height at a time from child 0's bottom and may run
                // one row past the view height, so a partly visible last row still gets a board;
                // with child 0 bottom 300, row 200 and view 900, i takes the values 500, 700, 900
                // and 1100.
                for (int i = initPos + blockGapHeight; i <= gridview_height
                        + gapHeightCount * blockGapHeight; i += blockGapHeight) {
                    if (canvas.getWidth() <= 1280) {
                        mMyDrawRect.top = i
                                - DensityUtil.dip2px(mContext, 38);
                    } else {
                        mMyDrawRect.top = i
                                - DensityUtil.dip2px(mContext, 38);
                    }

                    mMyDrawRect.bottom = mMyDrawRect.top + interlayerHeight;
                    mInterlayer.setBounds(mMyDrawRect);
                    mInterlayer.draw(canvas);
                }
            }
            // 最好放在后面
            super.onDraw(canvas);
        } else { // 画空的
            int gridview_height = getHeight();
            int interlayerHeight = mInterlayer.getIntrinsicHeight();

            if (canvas.getWidth() <= 1280) {
                mMyDrawRect.left = 0;
                mMyDrawRect.right = getWidth();
            } else {
                mMyDrawRect.left = 0;
                mMyDrawRect.right = getWidth();
            }
            // With no children, both the spacing and the start are fixed dp values; in a view 1000
            // dp tall, board tops fall at 252, 574 and 896 dp.
            int blockGapHeight = DensityUtil.dip2px(mContext, 322);

            int initPos = DensityUtil.dip2px(mContext, 252);
            for (int i = initPos; i <= gridview_height; i += blockGapHeight) {
                if (canvas.getWidth() <= 1280) {
                    mMyDrawRect.top = i;
                } else {
                    mMyDrawRect.top = i;
                }
                mMyDrawRect.bottom = mMyDrawRect.top + interlayerHeight;
                mInterlayer.setBounds(mMyDrawRect);
                mInterlayer.draw(canvas);
            }
            // 最好放在后面
            super.onDraw(canvas);
        }
    }

    /**
     * Only forwards to GridView; num is not recomputed for the new adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {

        super.setAdapter(adapter);
    }

}
