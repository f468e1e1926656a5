/*
 * Backs a list of classes in which each row shows getClassName() of one StudentBeans entry. The
 * adapter keeps the caller's list itself rather than copying it.
 */
package com.iflytek.homework.mvc_bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.homework.R;

import java.util.List;

/**
 * 班级选择列表适配器：每行显示一个班级名称
 */
public class ClassSelectAdapter extends BaseAdapter {

    private List<StudentBeans> mList;
    private LayoutInflater mInflater;

    public ClassSelectAdapter(Context context, List<StudentBeans> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public StudentBeans getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        // A recycled row keeps its TextView in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_select_item, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_class_name);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(mList.get(position).getClassName());
        return convertView;
    }
}
