/*
 * Feeds a list or grid view with one single-line, centred TextView cell per student, showing the
 * student's name. getView builds and sizes a cell only when no recycled view is passed in, then
 * sets the text and colours on every call. The highlighted cell is chosen by an index stored in
 * the adapter, which callers read and write through the selection getter and setter.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Student grid of the quick preview menu: one cell per student with the name. The selected
 * student is highlighted; students who submitted no pictures (issubmit 2) are greyed.
 */
public class QuickPreviewStudentAdapter extends BaseAdapter {

    private static final int COLOR_SELECTED = Color.parseColor("#2ed0ab");
    private static final int COLOR_NORMAL = Color.parseColor("#f2f2f2");
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_TEXT_NONE = Color.parseColor("#b3b3b3");

    private final Context mContext;
    /**
     * Starts as an empty list so getCount returns 0 when the constructor gets null; a non-null
     * list is kept as the same object, so later changes to it appear once the view redraws.
     */
    private List<QuickPreviewStudentModel> mStudents = new ArrayList<QuickPreviewStudentModel>();
    /**
     * -1 matches no position, so no cell is highlighted until a position is set.
     */
    private int mSelectedPosition = -1;

    public QuickPreviewStudentAdapter(Context context, List<QuickPreviewStudentModel> students) {
        mContext = context;
        if (students != null) {
            mStudents = students;
        }
    }

    /** -1 selects nothing. */
    public void setSelectedPosition(int position) {
        // Only stores the index; cells pick up the new highlight the next time getView runs for
        // them, for example after notifyDataSetChanged.
        mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public int getCount() {
        return mStudents.size();
    }

    @Override
    public QuickPreviewStudentModel getItem(int position) {
        return mStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every cell this adapter hands out is a plain TextView, so any
        // recycled view is one too.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            // 40dp converted to pixels, e.g. 80 px at density 2.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    mContext.getResources().getDisplayMetrics());
            // AbsListView.LayoutParams matches the list- or grid-type parent the cell goes into,
            // and MATCH_PARENT fills the column width.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // Text and colours are set on every call because a recycled cell still carries the
        // previous student's state.
        QuickPreviewStudentModel student = getItem(position);
        cell.setText(student.getStudentName());
        boolean selected = position == mSelectedPosition;
        cell.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        if (selected) {
            cell.setTextColor(Color.WHITE);
        } else {
            // Reached only for unselected cells, so the selected colour always wins over the
            // submit status.
            cell.setTextColor(student.getIssubmit() == 2 ? COLOR_TEXT_NONE : COLOR_TEXT);
        }
        return cell;
    }
}
