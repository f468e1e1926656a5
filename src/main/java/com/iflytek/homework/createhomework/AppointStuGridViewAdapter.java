/*
 * Binds each student of one class to a centered, single-line TextView built in code, coloring it
 * by the student's isSelected flag. Selection is read straight from the student objects, so
 * changing a flag and calling notifyDataSetChanged redraws it.
 */
package com.iflytek.homework.createhomework;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of one class's students; a selected student is shown highlighted.
 */
public class AppointStuGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppointStuWorkInfo.Student> mList;

    public AppointStuGridViewAdapter(Context context, List<AppointStuWorkInfo.Student> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AppointStuWorkInfo.Student getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // Padding is 8dp converted to pixels; at density 3.0 that is 24px.
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            textView.setSingleLine(true);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        AppointStuWorkInfo.Student student = getItem(position);
        // Text, selected state and both colors are set on every bind, because a recycled view
        // still shows the previous student's state.
        textView.setText(student.stuName);
        textView.setSelected(student.isSelected);
        textView.setTextColor(student.isSelected ? Color.WHITE : Color.DKGRAY);
        textView.setBackgroundColor(student.isSelected ? Color.rgb(0x3e, 0x9c, 0xf6) : Color.TRANSPARENT);
        return convertView;
    }
}
