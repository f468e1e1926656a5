/*
 * Renders parsed table data as a GridLayout of cell views and can snapshot it as a Drawable.
 * Construction first fixes each cell's column index: cells shift right past colspans in their own
 * row, then past earlier cells that span down into later rows. One TableTdView per cell is then
 * added in row order. With a positive border, one shared gray stroke paint goes to every cell and
 * also outlines the whole grid.
 */
package com.iflytek.commonlibrary.views.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class GridTableView extends GridLayout {

    private TableInfo mTableInfo;
    /**
     * Stays null when the border is 0 or less; cells then get null and no outer frame is drawn.
     */
    private Paint mBorderPaint = null;

    public GridTableView(Context context, TableInfo info) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        mTableInfo = info;
        initialize();
    }

    private void initialize() {
        this.setOrientation(GridLayout.HORIZONTAL);
        if (mTableInfo != null) {
            if (mTableInfo.getBorder() > 0) {
                mBorderPaint = new Paint();
                mBorderPaint.setColor(Color.parseColor("#555555"));
                mBorderPaint.setStyle(Paint.Style.STROKE);
            }

            createTable();
        }
    }

    private void createTable() {
        reviseIndex();

        for (int i = 0; i < mTableInfo.getTrs().size(); i++) {
            ArrayList<TdInfo> tds = mTableInfo.getTrs().get(i).getTds();

            for (TdInfo tdInfo : tds) {
                TableTdView tdView = new TableTdView(getContext(), tdInfo, mTableInfo.getBorder());
                tdView.setBorderPaint(mBorderPaint);
                addView(tdView);
            }
        }
    }

    private void reviseIndex() {
        ArrayList<TrInfo> trs = mTableInfo.getTrs();
        for (int i = 0; i < trs.size(); i++) {
            ArrayList<TdInfo> tds = trs.get(i).getTds();
            // First pass: colspan shifts within each row.
            reviseTdIndexByColspan(tds, 0, tds.size(), 0);
        }

        for (int i = 0; i < trs.size(); i++) {
            ArrayList<TdInfo> tds = trs.get(i).getTds();
            for (int j = 0; j < tds.size(); j++) {
                TdInfo tdInfo = tds.get(j);
                int rowSpan = tdInfo.getRowspan();
                // Second pass: a cell spanning rows pushes aside, in each following row it covers,
                // every cell at or after its index, by its colspan (at least 1). A cell at index 0
                // with rowspan 3 and colspan 2 adds 2 to those indices in the next two rows.
                if (rowSpan > 1 && i + 1 < trs.size()) {
                    int colOffset = 1;
                    if (tdInfo.getColspan() > 1) {
                        colOffset = tdInfo.getColspan();
                    }
                    reviseTdIndexByRowspan(i + 1, i + rowSpan, tdInfo.getTdIndex(), colOffset);
                }
            }
        }
    }

    /**
     * Adds offset to each cell from start. At the first cell wider than one column, it recurses on
     * the remaining cells with the offset grown by colspan - 1, then stops. Colspans [2, 1, 3, 1]
     * with starting indices 0, 1, 2, 3 become 0, 2, 3, 6.
     */
    private void reviseTdIndexByColspan(ArrayList<TdInfo> tds, int start, int end, int offset) {
        for (int i = start; i < end; i++) {
            TdInfo tdInfo = tds.get(i);
            tdInfo.setTdIndex(tdInfo.getTdIndex() + offset);
            int colspan = tdInfo.getColspan();
            if (colspan > 1 && i + 1 < end) {
                reviseTdIndexByColspan(tds, i + 1, end, offset + colspan - 1);
                break;
            }
        }
    }

    /**
     * end is exclusive and is capped at the row count, so a rowspan past the last row only touches
     * rows that exist.
     */
    private void reviseTdIndexByRowspan(int start, int end, int tdIndex, int offset) {
        if (end > mTableInfo.getTrs().size()) {
            end = mTableInfo.getTrs().size();
        }

        for (int i = start; i < end; i++) {
            ArrayList<TdInfo> tds = mTableInfo.getTrs().get(i).getTds();
            for (TdInfo tdInfo : tds) {
                // Uses >= so a cell already sitting at the spanning column also moves aside.
                if (tdInfo.getTdIndex() >= tdIndex) {
                    tdInfo.setTdIndex(tdInfo.getTdIndex() + offset);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The frame is drawn after super.draw, which also draws the children, so it stays on top
        // of the cells.
        super.draw(canvas);
        if (mBorderPaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBorderPaint);
        }
    }

    public Drawable getViewDrawable(int width) {
        BitmapDrawable d = null;
        // Unspecified specs let the grid take its natural size with no parent. The layout call
        // that follows gives it the bounds it needs to draw.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // A zero-sized grid yields null.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            buildDrawingCache();
            Bitmap bitmap = getDrawingCache();

            // If the drawing cache is unavailable, falls back to drawing into a new bitmap.
            if (bitmap == null) {
                bitmap = loadBitmapFromView(this);
            }

            d = new BitmapDrawable(getResources(), bitmap);
            // Scales down proportionally only when wider than a non-zero width: 1000x400 with
            // width 500 gets bounds 500x200. Otherwise the natural size is kept.
            if (d.getIntrinsicWidth() > width && width != 0) {
                float scaleImg = (float) width / d.getIntrinsicWidth();
                d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scaleImg), (int) (d.getIntrinsicHeight() * scaleImg));
            } else {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }

        return d;
    }

    public static Bitmap loadBitmapFromView(View v) {
        // The view must already be measured, because the bitmap takes its measured size.
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * A table is drawable when it has a positive declared width or at least one cell with
     * non-empty HTML. Null tables and tables without rows are rejected.
     */
    public static boolean canCanvasTable(TableInfo tableInfo) {
        if (tableInfo == null) {
            return false;
        } else if (tableInfo.getWidth() > 0) {
            return true;
        } else {
            List<TrInfo> trList = tableInfo.getTrs();
            if (null == trList || trList.isEmpty()) {
                return false;
            }

            for (TrInfo trInfo : trList) {
                List<TdInfo> tdList = trInfo.getTds();
                for (TdInfo tdInfo : tdList) {
                    if (!TextUtils.isEmpty(tdInfo.getHtml())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
