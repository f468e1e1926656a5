/*
 * Shows the full text of a set of chapter questions. Each small question's content path becomes a
 * download URL; the URLs are grouped under their big question's title and all fetched in one
 * AsyncDownLoadTask into the temp folder. The task reports to mHandler. On success each group's
 * files are read in order and joined into one chapter entry per title, and the list goes to the
 * adapter. Failure codes only show a toast.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.adapter.EnHomeworkTextDetailAdapter;
import com.iflytek.homework.createhomework.add.speech.model.BigQuestionEntity;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.SmallQuestionEntity;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnHomeworkTextDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String EXTRA_TEXT_BIG_QUE_LIST = "extra_text_big_que_list";
    private EnHomeworkTextDetailAdapter adapter;
    /**
     * Title to URL list, kept in argument order by the LinkedHashMap; a repeated title keeps its
     * first position but its URLs are replaced by the later group's.
     */
    private Map<String, List<String>> bigQueMap = new LinkedHashMap<>();
    /**
     * Filled by parseHomeworkData, which adds to it without clearing it first.
     */
    private List<ChapterEntity> chapterList = new ArrayList<>();

    public static EnHomeworkTextDetailFragment newInstance(ArrayList<BigQuestionEntity> chapterBigQueList) {
        EnHomeworkTextDetailFragment fragment = new EnHomeworkTextDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TEXT_BIG_QUE_LIST, chapterBigQueList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_en_homework_text_detail;
    }

    @Override
    protected void initView() {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("课文详情");
        ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
        adapter = new EnHomeworkTextDetailAdapter(getContext());
        listView.setAdapter(adapter);
        mRootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
        mRootView.findViewById(R.id.back).setOnClickListener(this);
        downLoadFile();
    }

    @Override
    protected void initPresenter() {

    }

    private ArrayList<BigQuestionEntity> getData() {
        // Unchecked cast of the serialized argument list set in newInstance.
        return (ArrayList) getArguments().getSerializable(EXTRA_TEXT_BIG_QUE_LIST);
    }

    private void downLoadFile() {
        List<String> textUrls = new ArrayList();
        ArrayList<BigQuestionEntity> chapterBigQueList = getData();
        // Every URL goes both into the flat download list and into its title's group, so the parse
        // step can find each file again by URL.
        for (BigQuestionEntity bigQuestionEntity : chapterBigQueList) {
            List<String> tmpList = new ArrayList<>();
            List<SmallQuestionEntity> smallQuestions = bigQuestionEntity.getQues();
            for (SmallQuestionEntity smallEntity : smallQuestions) {
                // URL is a fixed host prefix followed by the question's content path.
                String url = "http://files.example"+smallEntity.getContentPath();
                textUrls.add(url);
                tmpList.add(url);
            }
            bigQueMap.put(bigQuestionEntity.getTitle(), tmpList);
        }
        // One task downloads every URL into the temp folder and reports to mHandler.
        AsyncDownLoadTask downLoadTask = new AsyncDownLoadTask(textUrls, GlobalVariables.getTempPath(), mHandler, getContext());
        downLoadTask.setIsSmallName(true);
        downLoadTask.startDownLoad();
    }

    /**
     * Created when the fragment is constructed, so it uses the looper of the thread that builds
     * the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AsyncDownLoadTask.DataInfo dataInfo = null;
            switch (msg.what) {
                // On 259 the DataInfo's success map, keyed by URL with local file paths as values,
                // is parsed into the list.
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
                // 256, 258 and 261 show the same toast whether or not a DataInfo came with the
                // message; any other code is ignored.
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
        // Entries come in the order of the argument list. Each row is put at the front, and the
        // reverse below restores that order.
        for (Map.Entry<String, List<String>> entry : bigQueMap.entrySet()) {
            ChapterEntity chapterEntity = new ChapterEntity();
            StringBuilder content = new StringBuilder();
            List<String> keys = entry.getValue();
            // Files are read in the group's URL order, so a big question's text follows its small
            // questions' order.
            for (String key : keys) {
                content.append(FileUtils.readText(pathMap.get(key), "utf-8"));
            }
            chapterEntity.setMessage(content.toString());
            chapterEntity.setChapterName(entry.getKey());
            chapterList.add(0, chapterEntity);
        }
        Collections.reverse(chapterList);
        // The list goes to the adapter once, after every group has been read.
        adapter.setDataList(chapterList);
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
