/*
 * Shows chapters as rows that can be selected and opened, and keeps the selected chapters in
 * selectTextList. Custom chapters reach the adapter only through the selection passed to
 * setDataList or through addNewChapter, so setDataList appends the selected custom chapters to the
 * copied data list to make them appear as rows. Each change to the selection is reported in full
 * through TextSelectListener. The open state in toggleList belongs to the view only and is reset
 * by each setDataList.
 */
package com.iflytek.homework.createhomework.add.speech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.widget.TextSelectItemView;

import java.util.ArrayList;
import java.util.List;

public class TextSelectAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<ChapterEntity> dataList;
    private ArrayList<ChapterEntity> selectTextList;
    private List<ChapterEntity> toggleList;

    private TextSelectListener listener;

    public TextSelectAdapter(Context context, TextSelectListener listener) {
        this.context = context;
        this.listener = listener;
        selectTextList = new ArrayList<>();
        dataList = new ArrayList<>();
        toggleList = new ArrayList<>();
    }

    /**
     * The selection is copied first because the custom chapters appended below are taken from it,
     * and a null argument keeps the current list. Example: 3 base chapters plus a selection
     * holding 1 custom chapter give 4 rows.
     */
    public void setDataList(ArrayList<ChapterEntity> dataList, ArrayList<ChapterEntity> selectTextList) {
        if (selectTextList!=null){
            this.selectTextList = new ArrayList<>(selectTextList);
        }

        if (dataList!=null){
            this.dataList = new ArrayList<>(dataList);
            for (ChapterEntity textInfo:this.selectTextList){
                if (textInfo.isCustom()){
                    this.dataList.add(textInfo);
                }
            }
        }

        // The listener gets the selection even when it did not change, so the caller learns the
        // starting state.
        if (listener!=null){
            listener.onTextSelectResult(this.selectTextList);
        }
        // Open rows refer to the old list, so they are forgotten.
        toggleList.clear();
        notifyDataSetChanged();
    }

    /**
     * A new chapter becomes a row and is selected at once.
     */
    public void addNewChapter(ChapterEntity entity){
        dataList.add(entity);
        selectTextList.add(entity);
        if (listener!=null){
            listener.onTextSelectResult(selectTextList);
        }
        notifyDataSetChanged();
    }

    public int getCustomChapterCount(){
        int count = 0;
        for (ChapterEntity entity:dataList){
            if (entity.isCustom()){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees later changes.
     */
    public ArrayList<ChapterEntity> getSelectTextList() {
        return selectTextList;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
            convertView = new TextSelectItemView(context);
        }
        final TextSelectItemView itemView = (TextSelectItemView) convertView;
        // Selected and open states are tested with List.contains on each bind, so both follow
        // ChapterEntity equality.
        itemView.setupValue(dataList.get(position),
                selectTextList.contains(dataList.get(position)),
                toggleList.contains(dataList.get(position)),
                new TextSelectItemView.TextSelectItemListener() {
                    @Override
                    public void onItemSelect() {
                        // A tap flips this chapter's selection and updates the row view directly,
                        // without a full refresh.
                        if (selectTextList.contains(dataList.get(position))){
                            itemView.setSelectState(false);
                            selectTextList.remove(dataList.get(position));
                        }else{
                            selectTextList.add(dataList.get(position));
                            itemView.setSelectState(true);
                        }
                        if (listener!=null){
                            listener.onTextSelectResult(selectTextList);
                        }
                    }

                    @Override
                    public void onToggleViewClick(boolean isOpened) {
                        if (isOpened){
                            toggleList.add(dataList.get(position));
                        }else{
                            toggleList.remove(dataList.get(position));
                        }
                    }
                });
        return convertView;
    }

    public interface TextSelectListener{
        void onTextSelectResult(ArrayList<ChapterEntity> selectedTexts);
    }
}
