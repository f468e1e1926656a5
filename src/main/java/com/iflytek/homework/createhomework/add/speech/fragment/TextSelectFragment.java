/*
 * Lets the user choose chapters of one unit, starting from a preselected list, and add a limited
 * number of custom chapters. newInstance stores the unit and the preselected chapters as
 * arguments; initView reads them back and hands both to the adapter. The adapter reports each
 * selection change through onTextSelectResult, which updates the confirm button. Confirm posts the
 * chosen list as a TextSelectResultEvent and goes back. The custom button posts an event to open
 * another screen, and the chapter it produces arrives later as a CustomChapterResultEvent and is
 * appended.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.adapter.TextSelectAdapter;
import com.iflytek.homework.createhomework.add.speech.event.CustomChapterFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.CustomChapterResultEvent;
import com.iflytek.homework.createhomework.add.speech.event.PrecisionEvaluationFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.TextSelectResultEvent;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.UnitEntity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;

public class TextSelectFragment extends BaseFragment implements View.OnClickListener, TextSelectAdapter.TextSelectListener {

    private TextSelectAdapter adapter;

    private static final String EXTRA_KEY_UNIT = "extra_key_unit";
    private static final String EXTRA_KEY_SELECT_TEXT = "extra_key_select_text";
    /**
     * Limit on custom chapters, compared with adapter.getCustomChapterCount before another one is
     * requested.
     */
    private static final int CUSTOM_MAX_COUNT = 3;

    private ListView listView;
    private TextView sureTextView;

    /**
     * Both values go into the arguments Bundle, so initView can rebuild the list when the fragment
     * is recreated.
     */
    public static TextSelectFragment newInstance(UnitEntity unitEntity, ArrayList<ChapterEntity> chapterList) {
        TextSelectFragment fragment = new TextSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_UNIT, unitEntity);
        bundle.putSerializable(EXTRA_KEY_SELECT_TEXT, chapterList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private UnitEntity getUnitEntityFromArguments() {
        return (UnitEntity) getArguments().getSerializable(EXTRA_KEY_UNIT);
    }

    private ArrayList<ChapterEntity> getSelectChapterListFromArguments() {
        // Unchecked cast; the key holds the ArrayList that newInstance stored.
        return (ArrayList<ChapterEntity>) getArguments().getSerializable(EXTRA_KEY_SELECT_TEXT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_select;
    }

    @Override
    protected void initView() {
        listView = (ListView) mRootView.findViewById(R.id.list_view);
        adapter = new TextSelectAdapter(getContext(), this);
        listView.setAdapter(adapter);
        listView.setEmptyView(mRootView.findViewById(R.id.no_text_view));

        sureTextView = (TextView) mRootView.findViewById(R.id.sure);

        mRootView.findViewById(R.id.cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.sure).setOnClickListener(this);
        mRootView.findViewById(R.id.custom_text).setOnClickListener(this);

        UnitEntity unitEntity = getUnitEntityFromArguments();
        // Requires creation through newInstance; without arguments, getArguments returns null and
        // this line throws.
        adapter.setDataList(unitEntity.getChapter(), getSelectChapterListFromArguments());
    }

    @Subscriber
    public void newCustomChapter(CustomChapterResultEvent event) {
        adapter.addNewChapter(event.chapterEntity);

        // Posting defers the scroll until the list has processed the added row, so count - 1
        // refers to the new last chapter.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(adapter.getCount() - 1);
            }
        });

    }


    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                getActivity().onBackPressed();
                break;
            case R.id.sure:
                // The selection is posted before leaving, so subscribers receive it while this
                // screen is still attached.
                EventBus.getDefault().post(new TextSelectResultEvent(adapter.getSelectTextList()));
                getActivity().onBackPressed();
                break;
            case R.id.custom_text:
                // Until the stored flag is true (false when unset), the custom button only posts
                // PrecisionEvaluationFragmentEvent. After that, the cap applies: with 3 custom
                // chapters, it shows a toast and posts nothing.
                boolean read = IniUtils.getBoolean("key_sp_how_precision_evaluation", false);
                if (!read) {
                    EventBus.getDefault().post(new PrecisionEvaluationFragmentEvent(true));
                } else {
                    if (adapter.getCustomChapterCount() >= CUSTOM_MAX_COUNT) {
                        Toast.makeText(getContext(), "最多只能添加3篇课文哦", Toast.LENGTH_SHORT).show();
                    } else {
                        EventBus.getDefault().post(new CustomChapterFragmentEvent());
                    }
                }
                break;
        }
    }

    @Override
    public void onTextSelectResult(ArrayList<ChapterEntity> resultList) {
        // Confirm is enabled only when at least one chapter is selected, and it is drawn at half
        // opacity otherwise. The label carries the count, for example 2 selected gives "确定(2)".
        sureTextView.setEnabled(resultList.size() > 0);
        if (resultList.size() > 0) {
            sureTextView.setAlpha(1.0f);
            sureTextView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            sureTextView.setAlpha(0.5f);
            sureTextView.setTextColor(Color.parseColor("#ffffff"));
        }
        sureTextView.setText("确定("+ resultList.size() + ")");

    }
}
