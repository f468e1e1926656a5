/*
 * Shows each HomeworkAskModel of a list as a rounded label in a grid, and lets the user flip an
 * item's selection by tapping it. The selection is stored in the model objects themselves, so
 * anyone holding the same list reads the choices back from it. A tap changes the model and then
 * redraws every cell through notifyDataSetChanged.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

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

import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkAskModel;

import java.util.List;

/**
 * Grid of the sub-items in the ask dialog. A tap toggles the item's selection; selected items are
 * drawn filled, the others outlined.
 */
public class HomeworkDetailAskAdapter extends BaseAdapter {

    private static final int COLOR_SELECT = Color.parseColor("#4CB6F5");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private Context mContext;
    private List<HomeworkAskModel> mList;

    public HomeworkDetailAskAdapter(Context context, List<HomeworkAskModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HomeworkAskModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv;
        // A recycled cell is reused only if it is a TextView. Otherwise a new one is built, 36 dp
        // high and filling the column width.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(mContext);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                    mContext.getResources().getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
        }
        final HomeworkAskModel model = getItem(position);
        tv.setText(model.getName());
        // A new background is made on every bind, so a recycled cell never keeps the stroke from
        // its unselected state.
        GradientDrawable bg = new GradientDrawable();
        // The corner radius and the stroke width are raw pixels, not dp.
        bg.setCornerRadius(8);
        if (model.isSelect()) {
            bg.setColor(COLOR_SELECT);
            tv.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.WHITE);
            bg.setStroke(2, COLOR_NORMAL);
            tv.setTextColor(COLOR_NORMAL);
        }
        tv.setBackgroundDrawable(bg);
        // The listener is replaced on every bind, so a recycled cell always toggles the model it
        // currently shows.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setSelect(!model.isSelect());
                notifyDataSetChanged();
            }
        });
        return tv;
    }
}
