package com.iflytek.homework.createhomework.add.speech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.iflytek.homework.createhomework.add.speech.model.BookEntity;
import com.iflytek.homework.createhomework.add.speech.widget.MaterialItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of textbooks to pick from; every cell gets the size the fragment worked out for the screen.
 */
public class ToggleMaterialAdapter extends BaseAdapter {

    private Context context;
    private AbsListView.LayoutParams params;
    private List<BookEntity> dataList = new ArrayList<>();

    public ToggleMaterialAdapter(Context context, AbsListView.LayoutParams params) {
        this.context = context;
        this.params = params;
    }

    /**
     * With append true the page is added after the rows already shown; otherwise it replaces them.
     */
    public void setDataList(List<BookEntity> list, boolean append) {
        if (!append) {
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public BookEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new MaterialItemView(context);
            convertView.setLayoutParams(params);
        }
        ((MaterialItemView) convertView).setupValue(getItem(position));
        return convertView;
    }
}
