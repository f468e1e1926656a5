/*
 * Lets the user pick words from a unit's word list, add custom entries, and return the selection
 * through a WordsSelectResultEvent. The adapter receives the unit's words and the earlier
 * selection, and it calls onWordsSelectResult whenever the selection changes. That callback
 * updates the select-all state and the confirm button. A data set observer hides select-all while
 * the list is empty. Confirming first checks that no custom entry is blank, then posts the list
 * and goes back.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.adapter.WordsSelectAdapter;
import com.iflytek.homework.createhomework.add.speech.event.WordsSelectResultEvent;
import com.iflytek.homework.createhomework.add.speech.model.UnitEntity;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WordsSelectFragment extends BaseFragment implements View.OnClickListener,WordsSelectAdapter.WordsSelectListener{


    private ListView listView;
    private WordsSelectAdapter adapter;
    private TextView sureTextView;
    private static final String EXTRA_KEY_UNIT = "extra_key_unit";
    private static final String EXTRA_KEY_SELECT_WORDS = "extra_key_select_words";

    public static WordsSelectFragment newInstance(UnitEntity unitEntity, ArrayList<WordEntity> selectWordList) {
        WordsSelectFragment fragment = new WordsSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_UNIT, unitEntity);
        bundle.putSerializable(EXTRA_KEY_SELECT_WORDS, selectWordList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private UnitEntity getUnitEntityFromArguments(){
        return (UnitEntity) getArguments().getSerializable(EXTRA_KEY_UNIT);
    }

    /**
     * Holds the selection passed to newInstance, which seeds the adapter's selected state in
     * initView.
     */
    public ArrayList<WordEntity> getSelectWordsListFromArguments(){
        return (ArrayList<WordEntity>)getArguments().getSerializable(EXTRA_KEY_SELECT_WORDS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_word_layout;
    }

    @Override
    protected void initView() {

        listView = (ListView) mRootView.findViewById(R.id.list_view);
        adapter = new WordsSelectAdapter(getContext(),this);
        listView.setAdapter(adapter);
        listView.setEmptyView(mRootView.findViewById(R.id.no_word_view));
        // Registered before setDataList, so any change that call notifies already reaches the
        // observer; it is unregistered in onDestroy.
        adapter.registerDataSetObserver(dataSetObserver);
        sureTextView = (TextView) mRootView.findViewById(R.id.sure);
        mRootView.findViewById(R.id.cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.sure).setOnClickListener(this);
        mRootView.findViewById(R.id.select_all).setOnClickListener(this);
        mRootView.findViewById(R.id.custom_word).setOnClickListener(this);

        UnitEntity unitEntity = getUnitEntityFromArguments();
        ArrayList<WordEntity> selectWordsList = getSelectWordsListFromArguments();
        // unitEntity is dereferenced directly, so the argument must be present.
        adapter.setDataList(unitEntity.getWord(),selectWordsList);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.unregisterDataSetObserver(dataSetObserver);
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Select-all is hidden while the adapter has no rows and shown as soon as it has any.
            mRootView.findViewById(R.id.select_all).setVisibility(adapter.isEmpty()?View.GONE:View.VISIBLE);
        }
    };

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.select_all:
                adapter.toggleAllSelect();
                break;

            case R.id.cancel:
                getActivity().onBackPressed();
                break;

            case R.id.sure:
                // Only custom entries are checked; the first one with an empty word shows a toast
                // and stops the loop, and nothing is posted.
                boolean isReady = true;
                for(WordEntity entity : adapter.getSelectWordsList()){
                    if(entity.isCustom()){
                        if(TextUtils.isEmpty(entity.getWord())){
                            Toast.makeText(getContext(),"您还没有输入单词或短语",Toast.LENGTH_SHORT).show();
                            isReady = false;
                            break;
                        }
                    }
                }
                if(isReady){
                    // Posts the adapter's current selection, then leaves the screen the same way
                    // as cancel does.
                    EventBus.getDefault().post(new WordsSelectResultEvent(adapter.getSelectWordsList()));
                    getActivity().onBackPressed();
                }
                break;

            case R.id.custom_word:
                adapter.addCustomWord();
                // Posted so the scroll runs after the list has taken in the added row; it goes to
                // the last index, count minus 1.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(adapter.getCount() - 1);
                    }
                });
                break;

            default:
                break;

        }
    }

    @Override
     public void onWordsSelectResult(List<WordEntity> selectWords,boolean isSelectAll){

        mRootView.findViewById(R.id.select_all).setSelected(isSelectAll);
        sureTextView.setEnabled(selectWords.size()>0?true:false);
        if(selectWords.size()>0){
            sureTextView.setAlpha(1f);
            sureTextView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            sureTextView.setAlpha(0.5f);
            sureTextView.setTextColor(Color.parseColor("#ffffff"));

        }
        sureTextView.setText("确定(" + selectWords.size() +")");

    }



}
