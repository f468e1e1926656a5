/*
 * Single-choice grid adapter over KeyModel items. getView paints every cell from its value text
 * and marks the cell at mSelectPosition with blue text, the selected background and a visible tag
 * icon. All other cells get grey text, the normal background and a hidden icon. setSelectPosition
 * stores the index and notifies, so all visible cells repaint and the old selection clears;
 * getSelectItem maps the stored index back to its KeyModel.
 */
package com.iflytek.homework.mcv.schoolmcvfilter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.model.KeyModel;

import java.util.List;

/**
 * 筛选单选Grid：每格显示一个筛选项的文字，选中项高亮
 */
public class FilterGridAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<KeyModel> mList;
    /**
     * Starts at 0, so the first item shows as selected before any tap.
     */
    private int mSelectPosition = 0;

    public FilterGridAdapter(Context context, List<KeyModel> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // Unlike getSelectItem, this assumes the list is non-null.
        return mList.size();
    }

    @Override
    public KeyModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout params declared on the item's root are
            // not applied.
            convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item, null);
        }
        // Views are looked up on every bind since no holder is kept.
        RelativeLayout rlMain = (RelativeLayout) convertView.findViewById(R.id.rl_main);
        TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
        ImageView ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
        tvText.setText(getItem(position).getValue());
        // Both branches set all three properties, so a recycled cell never keeps the look of its
        // previous position.
        if (position == mSelectPosition) {
            tvText.setTextColor(Color.parseColor("#297fdf"));
            rlMain.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
            ivTag.setVisibility(View.VISIBLE);
        } else {
            tvText.setTextColor(Color.parseColor("#999999"));
            rlMain.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
            ivTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Selects position and repaints the grid.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selected item, or null when the list is empty or the position is out of range.
     */
    public KeyModel getSelectItem() {
        // With 3 items, an index of 3 or -1 returns null.
        if (mSelectPosition < 0 || mSelectPosition >= mList.size()) {
            return null;
        }
        return mList.get(mSelectPosition);
    }
}
