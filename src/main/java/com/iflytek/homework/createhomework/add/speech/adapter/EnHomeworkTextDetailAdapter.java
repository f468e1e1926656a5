/*
 * Feeds chapters into TextDetailItemView rows, each showing a chapter name and a message that can
 * be opened or closed. Which rows are open is kept in toggleList, apart from the row views, so a
 * recycled view is given the right open or closed state when it is bound to another position.
 */
package com.iflytek.homework.createhomework.add.speech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.widget.TextDetailItemView;

import java.util.ArrayList;
import java.util.List;

public class EnHomeworkTextDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ChapterEntity> dataList;

    /**
     * Chapters whose rows the user has opened. Membership is tested with List.contains, so it
     * follows ChapterEntity equality.
     */
    private List<ChapterEntity> toggleList;

    public EnHomeworkTextDetailAdapter(Context context) {
        this.context = context;
        toggleList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list makes getCount report zero
     * rows.
     */
    public void setDataList(List<ChapterEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       if (convertView==null){
           convertView = new TextDetailItemView(context);
       }
        TextDetailItemView itemView = (TextDetailItemView) convertView;

        itemView.setupValue(dataList.get(position).getChapterName(),
                dataList.get(position).getMessage(),
                toggleList.contains(dataList.get(position)),
                new TextDetailItemView.ToggleListener() {
                    @Override
                    public void onToggleClick(boolean isOpened) {
                        if (isOpened){
                            toggleList.add(dataList.get(position));
                        }else{
                            toggleList.remove(dataList.get(position));
                        }
                    }
                });
        return convertView;
    }
}
