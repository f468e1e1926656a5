/*
 * Backs a grid of selectable option names, drawing the entry at mSelectedPosition in blue on a
 * selected background and all others in grey. The cell layout variant is fixed by the state passed
 * to the constructor. getSelectedItem returns the chosen model, or a new empty model when nothing
 * is chosen.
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
import com.iflytek.homework.courseware.model.CoursewareWebOptionModel;

import java.util.List;

public class CoursewareCloudOptionGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CoursewareWebOptionModel> mList;
    /**
     * -1 means no selection; no cell position ever equals it.
     */
    private int mSelectedPosition = -1;
    /**
     * Layout choice: 1 uses the plus layout, 2 the plus-plus layout, and any other value the plain
     * one.
     */
    private int mPlusState = 0;

    public CoursewareCloudOptionGridAdapter(Context context, List<CoursewareWebOptionModel> list, int state) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
        mPlusState = state;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CoursewareWebOptionModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CoursewareWebOptionModel model = getItem(position);
        ViewHolder holder;
        // The layout is picked only when a cell is inflated, and recycled cells keep it. This
        // holds because mPlusState is set only in the constructor.
        if (convertView == null) {
            holder = new ViewHolder();
            if (mPlusState == 1) {
                convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item_plus, null);
            } else if (mPlusState == 2) {
                convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item_plus_plus, null);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item, null);
            }
            holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            // The tag icon is hidden once, at creation, and getView never shows it again.
            holder.iv_tag.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_text.setText(model.getName());
        // Selection is checked on every call, so a recycled cell always resets both its colour and
        // its background.
        if (position == mSelectedPosition) {
            holder.tv_text.setTextColor(Color.parseColor("#297fdf"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
        } else {
            holder.tv_text.setTextColor(Color.parseColor("#999999"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
        }
        return convertView;
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Only stores the index; nothing here triggers a redraw, so the highlight moves when the grid
     * next calls getView.
     */
    public void setmSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

    public CoursewareWebOptionModel getSelectedItem() {
        // An empty list or -1 yields a fresh empty model rather than null; any other index is read
        // straight from the list.
        if (mList.size() == 0 || mSelectedPosition == -1) {
            return new CoursewareWebOptionModel();
        } else {
            return mList.get(mSelectedPosition);
        }
    }

    class ViewHolder {
        RelativeLayout rl_main;
        TextView tv_text;
        ImageView iv_tag;
    }
}
