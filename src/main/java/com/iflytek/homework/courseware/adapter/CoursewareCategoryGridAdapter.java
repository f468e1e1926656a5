/*
 * Backs a single-choice grid of categories. getView paints the cell at mSelectedPosition in the
 * selected style and every other cell in the normal style, so one highlight shows while the index
 * is inside the list. Selection is only an index starting at 0: setSelectedPosition changes it,
 * and getSelectedItem turns it back into a model, falling back to a fresh empty model when the
 * index does not match the list.
 */
package com.iflytek.homework.courseware.adapter;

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
import com.iflytek.homework.courseware.model.MaterialCategoryModel;

import java.util.List;

/**
 * 课件分类单选Grid，默认选中第一项
 */
public class CoursewareCategoryGridAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<MaterialCategoryModel> mList;

    /**
     * An index into mList, not a model, so it keeps its number when the list changes;
     * getSelectedItem checks it against the list size before use.
     */
    private int mSelectedPosition = 0;

    public CoursewareCategoryGridAdapter(Context context, List<MaterialCategoryModel> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MaterialCategoryModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cells are recycled: the holder caches the three child lookups once per inflated cell,
        // and both branches below set colour, background and tag visibility so a reused cell never
        // keeps the previous item's look.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item, null);
            holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_text.setText(getItem(position).getTitle());
        if (position == mSelectedPosition) {
            holder.tv_text.setTextColor(Color.parseColor("#297fdf"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_text.setTextColor(Color.parseColor("#999999"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
            holder.iv_tag.setVisibility(View.GONE);
        }
        return convertView;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Does not repaint the grid; the caller must call notifyDataSetChanged afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    /**
     * The selected category, or an empty one when the list is empty.
     */
    public MaterialCategoryModel getSelectedItem() {
        // A selection of 3 on a two-item list, or a negative index, returns a new empty model
        // instead of throwing.
        if (mList.size() == 0 || mSelectedPosition < 0 || mSelectedPosition >= mList.size()) {
            return new MaterialCategoryModel();
        }
        return mList.get(mSelectedPosition);
    }

    class ViewHolder {
        RelativeLayout rl_main;
        TextView tv_text;
        ImageView iv_tag;
    }
}
