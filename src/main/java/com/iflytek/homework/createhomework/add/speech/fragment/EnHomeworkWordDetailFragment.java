/*
 * Shows the word list of one word question. Only the first small question's content file is
 * downloaded, through AsyncDownLoadTask into the temp folder, with the result sent to mHandler. On
 * success the file is read, parsed with Gson into a WordRequestEntity and its word list given to
 * the adapter. A failed download, empty content or unreadable JSON only shows a toast, and a
 * question without small questions downloads nothing.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.adapter.EnHomeworkWordDetailAdapter;
import com.iflytek.homework.createhomework.add.speech.model.BigQuestionEntity;
import com.iflytek.homework.createhomework.add.speech.model.SmallQuestionEntity;
import com.iflytek.homework.createhomework.add.speech.model.WordRequestEntity;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnHomeworkWordDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String EXTRA_WORD_BIG_QUE_ENTITY = "extra_word_big_que_entity";
    private EnHomeworkWordDetailAdapter adapter;
    /**
     * Holds the single URL built in downLoadFile; parseHomeworkData reads it back as its key into
     * the download result map.
     */
    private List<String> textUrls = new ArrayList();

    public static EnHomeworkWordDetailFragment newInstance(BigQuestionEntity wordBigQueEntity) {
        EnHomeworkWordDetailFragment fragment = new EnHomeworkWordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_WORD_BIG_QUE_ENTITY, wordBigQueEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_en_homework_word_detail;
    }

    @Override
    protected void initView() {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("单词详情");
        ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
        adapter = new EnHomeworkWordDetailAdapter(getContext());
        listView.setAdapter(adapter);
        mRootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
        mRootView.findViewById(R.id.back).setOnClickListener(this);
        downLoadFile();
    }

    @Override
    protected void initPresenter() {

    }

    private BigQuestionEntity getData() {
        return (BigQuestionEntity) getArguments().getSerializable(EXTRA_WORD_BIG_QUE_ENTITY);
    }

    private void downLoadFile() {
        BigQuestionEntity bigQuestionEntity = getData();
        List<SmallQuestionEntity> smallQuestions = bigQuestionEntity.getQues();
        // With no small questions nothing is downloaded and no toast is shown, so the list stays
        // empty.
        if (smallQuestions == null || smallQuestions.size() == 0) {
            return;
        }
        // Only the first small question is fetched; its file is expected to hold the whole word
        // list.
        String url = "http://files.example"+smallQuestions.get(0).getContentPath();
        textUrls.add(url);
        AsyncDownLoadTask downLoadTask = new AsyncDownLoadTask(textUrls, GlobalVariables.getTempPath(), mHandler, getContext());
        downLoadTask.setIsSmallName(true);
        downLoadTask.startDownLoad();
    }

    /**
     * Created when the fragment is constructed, so it runs on the looper of the thread that built
     * the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AsyncDownLoadTask.DataInfo dataInfo = null;
            switch (msg.what) {
                // On 259 the DataInfo's success map, from URL to local path, is passed on for
                // parsing.
                case 259:
                    //下载成功
                    if (msg.obj != null) {
                        dataInfo = (AsyncDownLoadTask.DataInfo) msg.obj;
                    }
                    if (dataInfo != null) {
                        Map<String, String> pathMap = dataInfo.getSucUrlList();
                        parseHomeworkData(pathMap);
                    }
                    break;
                // 256, 258 and 261 all show the same toast; other codes are ignored.
                case 256:
                case 258:
                case 261:
                    //下载失败
                    if (msg != null && msg.obj != null) {
                        dataInfo = (AsyncDownLoadTask.DataInfo) msg.obj;
                    }
                    if (dataInfo != null) {
                        ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                    }else{
                        ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析下载的文本，渲染到列表上
     */
    private void parseHomeworkData(Map<String, String> pathMap) {
        Gson gson = new Gson();
        // The URL stored in downLoadFile is the key under which the download result map holds the
        // local file path.
        String key = textUrls.get(0);
        try {
            StringBuffer content = FileUtils.readText(pathMap.get(key), "utf-8");
            // Gson returns null for empty input, so empty content and a missing file both end in
            // the toast below.
            WordRequestEntity wordRequestEntity = content == null ? null : gson.fromJson(content.toString(), WordRequestEntity.class);
            if (wordRequestEntity == null) {
                ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                return;
            }
            adapter.setDataList(wordRequestEntity.getWordlist());
        } catch (Exception e) {
            ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
        }
    }
}
