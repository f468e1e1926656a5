/*
 * Shows a word list supplied later through setDataList, building one WordDetailItemView per row
 * and reusing recycled ones.
 */
package com.iflytek.homework.createhomework.add.speech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.homework.createhomework.add.speech.widget.WordDetailItemView;

import java.util.List;

/**
 * Lists the words of a sent or draft homework, one WordDetailItemView per word.
 */
public class EnHomeworkWordDetailAdapter extends BaseAdapter {

    private Context context;
    private List<WordEntity> dataList;

    public EnHomeworkWordDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list reference rather than a copy, then redraws; passing null empties the
     * list.
     */
    public void setDataList(List<WordEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setDataList is called, dataList is null and the list shows no rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public WordEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are never rebuilt; each one is only refilled through setupValue for the
        // word now bound to it.
        if (convertView == null) {
            convertView = new WordDetailItemView(context);
        }
        ((WordDetailItemView) convertView).setupValue(dataList.get(position));
        return convertView;
    }
}
