/*
 * Grid adapter over McvLabelInfo labels whose cells are TextViews built in code. Each bind sets
 * the label text and builds a rounded background, and the fill, stroke and text colors all follow
 * the label's selected flag. A click listener attached on every bind flips that flag on the label
 * object and calls notifyDataSetChanged. The grid therefore redraws, and the selection lives in
 * the shared list rather than in the adapter.
 */
package com.iflytek.homework.module.analysis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.McvLabelInfo;

import java.util.List;

/**
 * 微课标签: one cell per label of the micro lesson; tapping a cell toggles the label's selection,
 * which SendMcvDialog reads when it sends.
 */
public class SendMcvBiaoQianAdapter extends BaseAdapter {

    private static final int COLOR_SELECTED = Color.parseColor("#297fdf");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final Context mContext;
    private final List<McvLabelInfo> mLabels;

    /** Keeps the caller's list itself, so the selection is written into the caller's labels. */
    public SendMcvBiaoQianAdapter(Context context, List<McvLabelInfo> labels) {
        mContext = context;
        mLabels = labels;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem assumes the list is non-null.
        return mLabels == null ? 0 : mLabels.size();
    }

    @Override
    public McvLabelInfo getItem(int position) {
        return mLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dip2px(float dp) {
        // applyDimension scales by density, e.g. 32dp at density 2 gives 64 px, and the int cast
        // drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            // Cells fill the column width at a fixed 32dp height.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(32)));
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        final McvLabelInfo label = getItem(position);
        cell.setText(label.getTag());
        int color = label.isIsSelect() ? COLOR_SELECTED : COLOR_NORMAL;
        // A new drawable per bind keeps recycled cells from sharing one background's state.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dip2px(16));
        bg.setStroke(dip2px(1), color);
        // Selected gives a blue fill, blue stroke and white text; otherwise the fill is white and
        // the stroke and text grey.
        bg.setColor(label.isIsSelect() ? COLOR_SELECTED : Color.WHITE);
        cell.setBackgroundDrawable(bg);
        cell.setTextColor(label.isIsSelect() ? Color.WHITE : COLOR_NORMAL);
        // Replaced on each bind so a recycled cell toggles the label it now shows.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles in place, so tapping a selected label deselects it.
                label.setIsSelect(!label.isIsSelect());
                notifyDataSetChanged();
            }
        });
        return cell;
    }
}
