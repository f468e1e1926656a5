/*
 * Backs a multi-choice grid of classes where each model's own selected flag is the state. getView
 * styles a cell from that flag, and its click handler flips the flag, redraws and posts
 * CoursewareShareEvent(1) on the event bus. isAllSelected and setAll read and write the same flags
 * across the whole list, letting a select-all control follow and drive the grid.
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
import com.iflytek.homework.courseware.event.CoursewareShareEvent;
import com.iflytek.homework.courseware.model.CoursewareClassModel;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

/**
 * 分享课件的班级多选Grid：点击格子切换选中，并发出 CoursewareShareEvent(1) 让全选图标刷新
 */
public class CoursewareClassGridAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<CoursewareClassModel> mList;

    public CoursewareClassGridAdapter(Context context, List<CoursewareClassModel> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CoursewareClassModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        // Final so the click listener below captures this cell's model; a new listener is set on
        // every bind, so a recycled cell toggles the item it currently shows.
        final CoursewareClassModel model = getItem(position);
        holder.tv_text.setText(model.getClassname());
        if (model.isSelected()) {
            holder.tv_text.setTextColor(Color.parseColor("#297fdf"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_text.setTextColor(Color.parseColor("#999999"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
            holder.iv_tag.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the model inside the list passed to the constructor, so whoever holds
                // that list sees the new selection.
                model.setSelected(!model.isSelected());
                notifyDataSetChanged();
                // Posted after the redraw; the event holds only its type, so subscribers read the
                // adapter, for example isAllSelected, to learn the new state.
                EventBus.getDefault().post(new CoursewareShareEvent(1));
            }
        });
        return convertView;
    }

    /**
     * An empty list counts as not all selected.
     */
    public boolean isAllSelected() {
        // Stops at the first unselected class: flags true, false, true return false at the second
        // item.
        if (mList.size() == 0) {
            return false;
        }
        for (CoursewareClassModel model : mList) {
            if (!model.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does not repaint the grid; the caller must call notifyDataSetChanged afterwards.
     */
    public void setAll(boolean selected) {
        // Writes every model's flag; on an empty list nothing changes.
        for (CoursewareClassModel model : mList) {
            model.setSelected(selected);
        }
    }

    class ViewHolder {
        RelativeLayout rl_main;
        TextView tv_text;
        ImageView iv_tag;
    }
}
