/*
 * Lists words as selectable rows, including custom words the user types in. Custom words come from
 * the selection handed to setDataList or from addCustomWord, which creates a blank one; both paths
 * append them to dataList. Each change reports the whole selection and an all-selected flag to
 * WordsSelectListener. mTouchItemPosition remembers the row whose text field was last touched, so
 * focus goes back to that field after the rows are rebuilt.
 */
package com.iflytek.homework.createhomework.add.speech.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.homework.createhomework.add.speech.widget.WordSelectItemView;

import java.util.ArrayList;
import java.util.List;

public class WordsSelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WordEntity> selectWordsList;
    private List<WordEntity> dataList;
    private WordsSelectListener listener;

    /**
     * -1 means no field has been touched yet, so every bound row clears its focus.
     */
    private int mTouchItemPosition = -1;

    /**
     * Limit on custom words, counted across dataList.
     */
    private final static int CUSTOM_MAX_COUNT = 100;

    public WordsSelectAdapter(Context context, WordsSelectListener listener) {
        this.context = context;
        this.listener = listener;
        selectWordsList = new ArrayList<>();
        dataList = new ArrayList<>();
    }

    /**
     * Copies both lists, and a null argument keeps the current one. The all-selected flag requires
     * a non-empty selection, so an empty list with nothing selected reports false rather than
     * true.
     */
    public void setDataList(List<WordEntity> dataList, ArrayList<WordEntity> selectWordsList) {
        if (selectWordsList!=null){
            this.selectWordsList = new ArrayList<>(selectWordsList);
        }
        if (dataList!=null){
            this.dataList = new ArrayList<>(dataList);
            for (WordEntity word:this.selectWordsList){
                if (word.isCustom()){
                    this.dataList.add(word);
                }
            }
        }
        if (listener!=null){
            listener.onWordsSelectResult(this.selectWordsList, this.dataList.size()==this.selectWordsList.size()&&this.selectWordsList.size()!=0);
        }
        notifyDataSetChanged();
    }

    public ArrayList<WordEntity> getSelectWordsList() {
        return selectWordsList;
    }

    public void addCustomWord() {
        // Once the limit is reached, the user sees a short message and no word is added.
        if (getCustomWordCount() >= CUSTOM_MAX_COUNT){
            Toast.makeText(context,"最多只能添加100个单词哦",Toast.LENGTH_SHORT).show();
            return;
        }
        WordEntity wordEntity=new WordEntity();
        // The current time in milliseconds is used as the new word's code.
        wordEntity.setWordCode(String.valueOf(System.currentTimeMillis()));
        wordEntity.setCustom(true);
        // The new blank word is added both as a row and as selected.
        dataList.add(wordEntity);
        selectWordsList.add(wordEntity);
        if (listener!=null){
            listener.onWordsSelectResult(selectWordsList, dataList.size()==selectWordsList.size()&&selectWordsList.size()!=0);
        }
        notifyDataSetChanged();

    }

    //获取自定义的单词数量
    private int getCustomWordCount(){
        int count = 0;
        for (int i = 0, len = dataList.size(); i < len; i++) {
            if (dataList.get(i).isCustom()){
                count++;
            }
        }
        return count;
    }

    //点击了全选事件
    public void toggleAllSelect(){
        boolean isAllSelect;
        // Count-only toggle: with 10 words and 4 selected, all 10 become selected; with 10 of 10
        // selected, the selection is cleared.
        if (selectWordsList.size()<dataList.size()){
            selectWordsList = new ArrayList<>(dataList);
            isAllSelect = true;
        }else{
            selectWordsList.clear();
            isAllSelect = false;
        }
        if (listener!=null){
            listener.onWordsSelectResult(selectWordsList, isAllSelect);
        }
        notifyDataSetChanged();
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
            convertView = new WordSelectItemView(context);
        }
        final WordSelectItemView itemView = (WordSelectItemView) convertView;
        // Returning false lets the field still handle the touch itself; the listener only records
        // which row was touched.
        itemView.getCustomWordEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchItemPosition = position;
                return false;
            }
        });

        // Rows are rebound on every refresh, so focus is put back on the touched row's field and
        // taken off every other row's field.
        if (mTouchItemPosition == position) {
            itemView.getCustomWordEditText().requestFocus();
        } else {
            itemView.getCustomWordEditText().clearFocus();
        }

        itemView.setupValue(dataList.get(position), selectWordsList.contains(dataList.get(position)),
                new WordSelectItemView.WordSelectItemListener() {
                    @Override
                    public void onItemSelectState(boolean isSelected) {
                        if (isSelected){
                            // The contains check keeps a word from being added twice when the view
                            // reports selection again.
                            if (!selectWordsList.contains(dataList.get(position))){
                                selectWordsList.add(dataList.get(position));
                            }
                        }else{
                            selectWordsList.remove(dataList.get(position));
                        }

                        if (listener!=null){
                            listener.onWordsSelectResult(selectWordsList, dataList.size()==selectWordsList.size());
                        }
                    }

                    @Override
                    public void onItemDeleteClick() {
                        // The word is dropped from the selection first, while it is still at this
                        // position. dataList.remove then removes it by index, and
                        // notifyDataSetChanged rebinds every row so that each listener captures
                        // its shifted position.
                        selectWordsList.remove(dataList.get(position));
                        dataList.remove(position);

                        if (listener!=null){
                            listener.onWordsSelectResult(selectWordsList, dataList.size()==selectWordsList.size()&&selectWordsList.size()!=0);
                        }
                        notifyDataSetChanged();
                    }
                });
        return convertView;
    }



    /**
     * Receives the full selection and whether it covers every listed word.
     */
    public interface WordsSelectListener{
        void onWordsSelectResult(List<WordEntity> selectedWords,boolean isAllSelected);
    }
}
