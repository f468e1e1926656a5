/*
 * Lists classes as selectable rows and tracks which of them are picked for sending. Selection
 * lives in selectClassList and is matched to rows by class id rather than by object identity, so
 * entities passed in from elsewhere still show as selected. Each change, from a row tap or from
 * toggleAllSelect, is reported to ClassInfoListener with the current selection and whether every
 * class is selected. setEnable only takes effect at the next bind or toggle.
 */
package com.iflytek.homework.createhomework.add.speech.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.homework.createhomework.add.speech.model.ClassInfoEntity;
import com.iflytek.homework.createhomework.add.speech.widget.ClassInfoItemView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkSendAdapter extends BaseAdapter {

    private Context context;
    private List<ClassInfoEntity> selectClassList;
    private List<ClassInfoEntity> dataList;

    private ClassInfoListener listener;

    /**
     * When false, rows are drawn disabled and toggleAllSelect does nothing.
     */
    private boolean enable = true;

    public HomeworkSendAdapter(Context context,ClassInfoListener listener) {
        this.context = context;
        this.listener = listener;
        selectClassList = new ArrayList<>();
        dataList = new ArrayList<>();
    }

    public List<ClassInfoEntity> getDataList() {
        return dataList;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * A null argument keeps the current list, so either list can be replaced alone. The selection
     * is copied, so later row taps leave the caller's list unchanged, while the data list is kept
     * as given.
     */
    public void setDataList(List<ClassInfoEntity> dataList, List<ClassInfoEntity> selectClassList) {

        if (dataList!=null){
            this.dataList = dataList;
        }
        if (selectClassList!=null){
            this.selectClassList = new ArrayList<>(selectClassList);
        }

        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, with ids in selection order; it is empty when nothing is
     * selected.
     */
    public List<String> getSelectClassIds(){
        List<String> classIds = new ArrayList<>();
        for (ClassInfoEntity entity:selectClassList){
            classIds.add(entity.getClassid());
        }
        return classIds;
    }

    public void toggleAllSelect(){
        if (enable){
            boolean isAllSelect;
            // Compares counts only. With 5 classes and 3 selected, all 5 become selected; with 5
            // of 5 selected, the selection is emptied.
            if (selectClassList.size()<dataList.size()){
                isAllSelect = true;
                selectClassList = new ArrayList<>(dataList);
            }else{
                isAllSelect = false;
                selectClassList.clear();
            }

            if (listener!=null){
                listener.onClassInfoSelectResult(selectClassList, isAllSelect);
            }
            notifyDataSetChanged();
        }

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
            convertView = new ClassInfoItemView(context);
        }
        final ClassInfoItemView itemView = (ClassInfoItemView) convertView;
        // Data and selection state are bound on every call, since a recycled view still shows its
        // previous row.
        itemView.setupValue(dataList.get(position));
        itemView.setSelectState(isSelected(dataList.get(position)));

        // A fresh listener is set on each bind so the tap acts on this position, not the one the
        // view was first created for.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected(dataList.get(position))){
                    itemView.setSelectState(false);
                    remove(dataList.get(position));
                    listener.onClassInfoSelectResult(selectClassList,false);
                }else{
                    itemView.setSelectState(true);
                    selectClassList.add(dataList.get(position));

                    // The all-selected flag is a count comparison: selecting the fourth of four
                    // classes reports true.
                    listener.onClassInfoSelectResult(selectClassList, selectClassList.size()==dataList.size());
                }
            }
        });
        itemView.setEnabled(enable);
        return convertView;
    }

    private boolean isSelected(ClassInfoEntity entity){
        for (ClassInfoEntity temp:selectClassList){
            if (TextUtils.equals(temp.getClassid(),entity.getClassid())){
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the entry with the same class id, keeping the last match if there are several, and
     * removes it by index, so an entry with an equal id but a different object is still dropped.
     */
    private void remove(ClassInfoEntity entity){
        int index = -1;
        for (ClassInfoEntity temp:selectClassList){
            if (TextUtils.equals(temp.getClassid(),entity.getClassid())){
                index = selectClassList.indexOf(temp);
            }
        }
        if (index>-1){
            selectClassList.remove(index);
        }
    }

    public interface ClassInfoListener{
        void onClassInfoSelectResult(List<ClassInfoEntity> selectedList, boolean isAllSelected);
    }
}
