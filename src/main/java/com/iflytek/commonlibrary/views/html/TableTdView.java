/*
 * Shows one table cell as a text view carrying its own GridLayout position, so a GridLayout parent
 * can place cells by row, column and span. The border paint is supplied later through
 * setBorderPaint, and the outline is drawn only once a paint is set and the border width is above
 * zero.
 */
package com.iflytek.commonlibrary.views.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * 表格单元格：显示单元格内容，按行列及跨行跨列放入GridTableView，并画出边框
 */
public class TableTdView extends TextView {

    /** 单元格最大宽度（dp），超出时换行 */
    private static final int MAX_CELL_WIDTH_DP = 240;

    private Paint mBorderPaint;
    private final int mBorder;

    public TableTdView(Context context, TdInfo tdInfo, int border) {
        super(context);
        mBorder = border;
        float density = getResources().getDisplayMetrics().density;
        // 4dp of padding in pixels, e.g. 12 px at density 3.
        int padding = (int) (4 * density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setMaxWidth((int) (MAX_CELL_WIDTH_DP * density));
        setText(tdInfo.getContent());

        // FILL stretches the cell over its whole span area, so neighboring borders line up.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(tdInfo.getTrIndex(), tdInfo.getRowspan(), GridLayout.FILL),
                GridLayout.spec(tdInfo.getTdIndex(), tdInfo.getColspan(), GridLayout.FILL));
        setLayoutParams(params);
    }

    public void setBorderPaint(Paint borderPaint) {
        mBorderPaint = borderPaint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderPaint != null && mBorder > 0) {
            // The rectangle ends at width - 1 and height - 1 so the right and bottom edges fall
            // inside the view.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mBorderPaint);
        }
    }
}
