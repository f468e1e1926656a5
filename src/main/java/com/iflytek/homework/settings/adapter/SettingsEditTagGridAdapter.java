/*
 * Grid adapter over TagGridModel items, each shown as a padded single-line TextView. Selected tags
 * are blue with white text; the others are light grey with dark grey text. Tapping a cell flips
 * its model's flag and redraws the grid, so the selection lives in the caller's list.
 */
package com.iflytek.homework.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.homework.settings.model.TagGridModel;

import java.util.List;

/**
 * 个人标签网格：点击标签切换选中状态，选中的标签高亮
 */
public class SettingsEditTagGridAdapter extends BaseAdapter {
    private static final int COLOR_SELECTED = Color.parseColor("#3cb4ff");
    private static final int COLOR_NORMAL = Color.parseColor("#e5e5e5");

    private Context mContext;
    private List<TagGridModel> mList;

    public SettingsEditTagGridAdapter(Context context, List<TagGridModel> list) {
        mContext = context;
        mList = list;
    }

    public void notifyData() {
        // Only forwards to notifyDataSetChanged, for callers that changed the list themselves.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TagGridModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always the TextViews created below, so the cast holds.
        TextView tagView = (TextView) convertView;
        if (tagView == null) {
            tagView = new TextView(mContext);
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            tagView.setPadding(padding, padding, padding, padding);
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine(true);
            tagView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final TagGridModel model = getItem(position);
        tagView.setText(model.getTag());
        tagView.setBackgroundColor(model.isSelect() ? COLOR_SELECTED : COLOR_NORMAL);
        tagView.setTextColor(model.isSelect() ? Color.WHITE : Color.DKGRAY);
        // A fresh listener is attached on every bind, so a recycled view toggles the model it now
        // shows rather than the one it was created for.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setSelect(!model.isSelect());
                notifyDataSetChanged();
            }
        });
        return tagView;
    }
}
