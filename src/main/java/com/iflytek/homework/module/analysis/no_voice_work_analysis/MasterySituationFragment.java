/*
 * Shows a teacher's per-question mastery analysis for one homework and class, with a header of
 * excellent and collected student answers above an expandable question list and a student ranking
 * footer. Loading is one chain of async requests: excellent list, then collected list (which
 * rebuilds the header), then per-question rates, then mcv counts, which finally fills or refreshes
 * the list. Each step starts the next only from its success callback, and every callback returns
 * early if the fragment is detached. A class-change event reruns the whole chain with the new
 * class id. An mcv-count event reruns only the last two requests.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.model.BQueMcvInfo;
import com.iflytek.homework.module.analysis.AnalysisAdapter;
import com.iflytek.homework.module.analysis.CommonShareOrCollectStuHomeWorkDetailActivity;
import com.iflytek.homework.module.analysis.StudentRankingView;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;
import com.iflytek.homework.module.analysis.mcv.events.UpdateMcvCountEvent;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.event.RefershDataByClassId;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.CollectItemModel;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.GdSourseItem;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class MasterySituationFragment extends Fragment {
    /**
     * These keys name both the Bundle arguments and, for work and class id, the request parameters
     * sent to the server.
     */
    private static final String WORK_ID = "workid";
    private static final String CLASS_ID = "classid";
    private static final String WORK_TYPE = "worktype";
    private static final String VOICE_TYPE = "voicetype";
    private static final String WORK_TITLE = "worktitle";
    private static final String ALL_CLASS_IDS = "allClassIds";
    private static final String SUBMIT_COUNT = "submitcount";
    /**
     * Request parameter key under which the current user's id is sent.
     */
    private static final String SAVE_ID = "safeid";
    /**
     * Inflated once and reused, so the view setup and the first request chain run at most once per
     * fragment instance.
     */
    private View mRootView;
    private LoadingView mLoadingView;

    /**
     * Flattened rows, one per student answer, shown in the header's excellent section; clicks
     * index into this list.
     */
    private List<GdSourseItem> mGoodItemList;
    /**
     * Flattened collected rows, built the same way as the excellent ones and indexed by the
     * header's collect clicks.
     */
    private List<GdSourseItem> mCollectItemList;
    private String mWorkId;
    private String mClassId;
    private String mWorkType;
    /**
     * Taken from the parsed per-question data; every group is expanded on first display.
     */
    private List<AnalysisBigQuestionInfo> mCurrentBigQuestionlist = null;// 题数据集
    private ExpandableListView mExpandListView = null;// 列表视图
    private StudentRankingView mStudentRankingView;
    private String mVoiceType;
    private AnalysisAdapter mAnalysisAdapter;
    private String mWorkTitle;
    private String mAllClassIds;
    private int mSubmitCount;
    /**
     * Result of the mcv-count request, handed to the adapter with the question data.
     */
    private List<BQueMcvInfo> mBMcvInfos;
    /**
     * Rebuilt on each successful rate request; carries the class id and submit count into the
     * adapter.
     */
    private AnalysisInfo mCurrentWorkInfo;
    /**
     * Set by the header click just before opening a detail page, so the page knows whether the
     * answer came from the collected list.
     */
    private boolean isFromCollect;

    /**
     * When the fragment's work type equals either value, rates are parsed in volume form and
     * detail pages fall back to the volume viewer.
     */
    private static final String ITEM_TYPE_BANK = "6";
    private static final String ITEM_TYPE_TEXT_BANK = "7";


    /**
     * All arguments are read back once in initData; submitCount defaults to 0 there if absent.
     */
    public static MasterySituationFragment newInstance(String workId, String classId, String workType,
                                                       String workTitle, String voiceType, String allClassIds, int submitCount) {
        Bundle args = new Bundle();
        args.putString(WORK_ID, workId);
        args.putString(CLASS_ID, classId);
        args.putString(WORK_TYPE, workType);
        args.putString(WORK_TITLE, workTitle);
        args.putString(VOICE_TYPE, voiceType);
        args.putString(ALL_CLASS_IDS, allClassIds);
        args.putInt(SUBMIT_COUNT, submitCount);
        MasterySituationFragment fragment = new MasterySituationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflation and data setup happen only when no root view is cached; later calls return the
     * same view without requesting again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.mastery_knowledge_fragment, container, false);
            initFragment();
        }
        return mRootView;
    }

    /**
     * Registering here and unregistering in onDestroy keeps the two subscriber methods live for
     * the fragment's whole lifetime.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * View lookup must come first because initData starts the request chain, whose callbacks use
     * the loading view and list.
     */
    private void initFragment() {
        initView();
        initData();
    }

    private void initView() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mExpandListView = (ExpandableListView) mRootView.findViewById(R.id.analysis_listview);
    }

    private void initData() {
        mWorkId = getArguments().getString(WORK_ID);
        mClassId = getArguments().getString(CLASS_ID);
        mWorkType = getArguments().getString(WORK_TYPE);
        mVoiceType = getArguments().getString(VOICE_TYPE);
        mAllClassIds = getArguments().getString(ALL_CLASS_IDS);
        mWorkTitle = getArguments().getString(WORK_TITLE);
        // A missing submit count becomes 0 and is later stored on the analysis info.
        mSubmitCount = getArguments().getInt(SUBMIT_COUNT, 0);

        // The ranking view is built with the class id present at creation and becomes the list
        // footer in showView.
        mStudentRankingView = new StudentRankingView(getContext(), mWorkId, mClassId, mVoiceType, true);
        mStudentRankingView.setScrollerToRowsListener(new StudentRankingView.ScrollerToRowsListenner() {
            @Override
            public void clickToRow(int size) {
                // Scroll distance is one row height per row; for example, if the dimension
                // resolves to 90 px and size is 3, the list scrolls 270 px over 500 ms.
                int y = getResources().getDimensionPixelSize(R.dimen.dimen_90) * size;
                final int position = y;
                // Posting defers the scroll until the list has handled pending layout work.
                mExpandListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mExpandListView.smoothScrollBy(position, 500);
                    }
                });
            }
        });

        // First step of the request chain; everything else is triggered from its callbacks.
        getGoodItemsData();

    }

    /**
     * description：请求各题正确率数据
     */
    private void requestHorizontalData() {
        mLoadingView.startLoadingView();
        // Without a network the chain stops here with a toast and no request is sent.
        if (GlobalVariables.getNetWorkStatu()) {
            RequestParams params = new RequestParams();
            params.put(WORK_ID, mWorkId);
            params.put(CLASS_ID, mClassId);
            String url = UrlFactoryEx.getReportRightRate();
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                    new HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                                // Only result code 1 counts as success; any other code is routed
                                // to fail so there is a single error path.
                                if (CommonJsonParse.getRequestCode(result) == 1) {
                                    // A fresh info object per response keeps data from an earlier
                                    // class or refresh from leaking into this one.
                                    mCurrentWorkInfo = new AnalysisInfo();
                                    //类型为6或7的作业使用另一种解析方式
                                    if ((StringUtils.isEqual(ITEM_TYPE_BANK, mWorkType)) || StringUtils.isEqual(ITEM_TYPE_TEXT_BANK, mWorkType)) {
                                        AnalysisJsonParse.setQuestionInfosByVolume(result, mCurrentWorkInfo);
                                    } else {
                                        AnalysisJsonParse.setQuestionInfos(result, mCurrentWorkInfo);
                                    }
                                    // Class id and submit count come from the fragment, not the
                                    // response, so they are set after parsing.
                                    mCurrentWorkInfo.setClassId(mClassId);
                                    mCurrentWorkInfo.setSubmitStuCount(mSubmitCount);
                                    mCurrentBigQuestionlist = mCurrentWorkInfo.getBigQuestionInfos();
                                    // The mcv counts are requested only after rates succeed, so
                                    // showView always sees both sets of data.
                                    httpMcvCount();
                                } else {
                                    fail(result);
                                }
                            }
                        }

                        @Override
                        public void fail(String result) {
                            if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                                mLoadingView.stopLoadingView();
                                ToastUtil.showShort(getContext(), "数据获取失败，请重试");
                            }
                        }
                    });
        } else {
            mLoadingView.stopLoadingView();
            ToastUtil.showShort(getActivity(), "网络连接不可用,请连接网络!");
        }

    }

    /**
     * description：http请求完结果mcv 数量
     */
    public void httpMcvCount() {
        // Counts are requested by work id alone, so a class change does not alter this request.
        String url = UrlFactoryEx.getMcvCounts();
        RequestParams params = new RequestParams();
        params.put(WORK_ID, mWorkId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                            if (CommonJsonParse.getRequestCode(result) == 1) {
                                // Both the first display and a later refresh go through showView,
                                // so the loading view is stopped only after the list is updated.
                                mBMcvInfos = AnalysisJsonParse.parseNewBQueMcInfo(result);
                                showView();
                                mLoadingView.stopLoadingView();
                            } else {
                                fail(result);
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                            mLoadingView.stopLoadingView();
                            ToastUtil.showShort(getContext(), "数据获取失败，请重试");
                        }
                    }
                });
    }

    /**
     * The first call builds and attaches the adapter; later calls only push the newest data into
     * it.
     */
    private void showView() {
        if (mAnalysisAdapter != null) {
            adapterNotify();
        } else {
            // Headers and footer are attached before the adapter is set on the list.
            mAnalysisAdapter = new AnalysisAdapter(getContext());
            mAnalysisAdapter.setData(mCurrentBigQuestionlist, mExpandListView, mCurrentWorkInfo, mWorkId, mWorkTitle
                    , mAllClassIds, mWorkType, mVoiceType);
            mAnalysisAdapter.setBQueMcvInfos(mBMcvInfos);
            // Attaches the header built in the collected-list step of the chain.
            mExpandListView.addHeaderView(mHeadView);
            mExpandListView.addFooterView(mStudentRankingView);
            mExpandListView.setAdapter(mAnalysisAdapter);
            // Expands every question group and marks its info selected, which stays in step with
            // the expanded state.
            for (int i = 0; i < mCurrentBigQuestionlist.size(); i++) {
                mExpandListView.expandGroup(i);
                mCurrentBigQuestionlist.get(i).setIsSelected(true);
            }
        }
    }

    /**
     * Passes the same fields as the first setup so a refresh with a new class or new counts
     * replaces all adapter inputs.
     */
    private void adapterNotify() {
        mAnalysisAdapter.setData(mCurrentBigQuestionlist, mExpandListView, mCurrentWorkInfo, mWorkId, mWorkTitle
                , mAllClassIds, mWorkType, mVoiceType);
        mAnalysisAdapter.setBQueMcvInfos(mBMcvInfos);
        mAnalysisAdapter.notifyDataSetChanged();
    }

    /**
     * Kept as raw server models because detail pages need the grouped form, converted at click
     * time.
     */
    private ArrayList<CollectItemModel> goodItemSourse;
    private MasterySituationHeadView mHeadView;

    /**
     * Starts the loading view and fetches excellent answers for the current user, work and class.
     */
    private void getGoodItemsData() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put(SAVE_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        params.put(WORK_ID, mWorkId);
        params.put(CLASS_ID, mClassId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNoVoiceExcellentList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    if (CommonJsonParse.getRequestCode(result) == 1) {

                        // On an empty or missing parse result the list stays an empty ArrayList,
                        // so the header never gets null.
                        goodItemSourse = JsonParse.parseCollectedItemModel(result, CollectItemModel.class);

                        mGoodItemList = new ArrayList<>();
                        if (!CommonUtils.isEmpty(goodItemSourse)) {
                            mGoodItemList = prepareCollectOrGoodData(goodItemSourse);
                        }

                        // The collected list is requested only after this one succeeds; a failure
                        // here ends the chain.
                        getCollectItemsData();
                    } else {
                        ToastUtil.showShort(getActivity(), "获取数据失败");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Raw collected models, kept for conversion when a collected row is clicked.
     */
    private ArrayList<CollectItemModel> collectItemSourse;

    /**
     * Second step: fetches collected answers, rebuilds the header from both lists, then requests
     * per-question rates.
     */
    private void getCollectItemsData() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put(SAVE_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        params.put(WORK_ID, mWorkId);
        params.put(CLASS_ID, mClassId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getCollectStuList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        collectItemSourse = JsonParse.parseCollectedItemModel(result, CollectItemModel.class);

                        mCollectItemList = new ArrayList<>();
                        if (!CommonUtils.isEmpty(collectItemSourse)) {
                            mCollectItemList = prepareCollectOrGoodData(collectItemSourse);
                        }

                        // The header is rebuilt on every chain run. The first one is attached in
                        // showView, later ones replace the attached header here.
                        MasterySituationHeadView oldHeadView = mHeadView;
                        mHeadView = new MasterySituationHeadView(getContext(), mGoodItemList, mCollectItemList);
                        mHeadView.setClickToWorkDetailListener(new MasterySituationHeadView.ClickToWorkDetailListener() {
                            @Override
                            public void toCollectWorkDetail(int position) {
                                // The position indexes the flattened row list, while the converted
                                // list passed along is grouped by big question.
                                GdSourseItem item = mCollectItemList.get(position);
                                //查看收藏的详情
                                isFromCollect = true;
                                toDetailPage(item, convertNewModel2OldModel(position, collectItemSourse), isFromCollect);
                            }

                            @Override
                            public void toGoodWorkDetail(int position) {
                                GdSourseItem item = mGoodItemList.get(position);
                                //查看优秀的详情
                                isFromCollect = false;
                                toDetailPage(item, convertNewModel2OldModel(position, goodItemSourse), isFromCollect);
                            }
                        });
                        // A non-null adapter means showView has already attached a header, so only
                        // then is the old one swapped out.
                        if (oldHeadView != null && mAnalysisAdapter != null) {
                            mExpandListView.removeHeaderView(oldHeadView);
                            mExpandListView.addHeaderView(mHeadView);
                        }

                        // Rates and counts are always refetched after the header, so a class
                        // change refreshes the whole screen.
                        requestHorizontalData();

                    } else {
                        Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(MasterySituationFragment.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //把新的接口模型数据转换为老接口的形式
    private ArrayList<ExcellentStuVo> convertNewModel2OldModel(int position, List<CollectItemModel> collectItemSourse) {
        // Produces one entry per big question holding all its students, matching the grouped list
        // the detail activity expects.
        ArrayList<ExcellentStuVo> homeworkInfoList = new ArrayList<>();
        for (int i = 0; i < collectItemSourse.size(); i++) {
            String mainId = collectItemSourse.get(i).getId();
            String title = collectItemSourse.get(i).getTitle();
            ArrayList<ExcellentVo> datas = new ArrayList<>();
            // Each student becomes one entry; numeric ids and types are turned into strings.
            for (CollectItemModel.StusBean stusBean : collectItemSourse.get(i).getStus()) {
                ExcellentVo excellentStu = new ExcellentVo(stusBean.getStudentId(), stusBean.getStudentName(), String.valueOf(stusBean.getShwId()), stusBean.getPhoto()
                        , stusBean.getWorkType() + "", stusBean.getVoiceType() + "", stusBean.getOptId() + "", stusBean.getStudentName());
                datas.add(excellentStu);
            }
            ExcellentStuVo vo = new ExcellentStuVo(title, mainId, mWorkId, datas);
            homeworkInfoList.add(vo);
        }
        return homeworkInfoList;
    }

    /**
     * description：打开对应的详情页
     */
    private void toDetailPage(GdSourseItem item, ArrayList<ExcellentStuVo> itemSourseList, boolean isFromCollect) {
        // Branches are checked in order against the item's work type: "0" or "3", then "1", then
        // "4" or "5", then the fragment's own work type against 6 or 7; if none match, no page
        // opens.
        if (!StringUtils.isEmpty(item.getWorkType()) && (item.getWorkType().equals("0")) || item.getWorkType().equals("3")) {
            Intent intent = new Intent(getContext(), CommonShareOrCollectStuHomeWorkDetailActivity.class);
            if (isFromCollect) {
                intent = new Intent(getContext(), CommonShareOrCollectStuHomeWorkDetailActivity.class);
            }
            intent.putExtra("name", item.getName());
            intent.putExtra("shwid", item.getShwid());
            intent.putExtra("studentid", item.getStudentId());
            intent.putExtra("voiceType", item.getVoiceType());
            intent.putExtra("typeName", item.getMainTitle());
            intent.putExtra("mainid", item.getMainId());
            intent.putExtra("quesType", "0");
            intent.putExtra("list", itemSourseList);
            intent.putExtra("optionId", item.getOptId() + "");
            getContext().startActivity(intent);

        } else if (!StringUtils.isEmpty(item.getWorkType()) && (item.getWorkType().equals("1"))) {
            // The answer-card page gets the fragment's work id, and the source flags:
            // fromExcellent true by default, or fromExcellent false with isCollect true for
            // collected rows.
            Intent intent = new Intent(getContext(), BankCardPageWithAnswerShell.class);
            intent.putExtra("stuName", item.getName());
            intent.putExtra("studentid", item.getStudentId());
            intent.putExtra("shwid", item.getShwid());
            intent.putExtra("workId", mWorkId);
            intent.putExtra("subId", item.getOptId() + "");
            intent.putExtra("mainId", item.getMainId());
            intent.putExtra("isSelf", false);
            intent.putExtra("fromAnalysis", true);
            intent.putExtra("fromExcellent", true);
            if (isFromCollect) {
                intent.putExtra("fromExcellent", false);
                intent.putExtra("isCollect", true);
            }
            getContext().startActivity(intent);

        } else if ((!StringUtils.isEmpty(item.getWorkType()) && (item.getWorkType().equals("4"))) || (item.getWorkType().equals("5"))) {// 电子卡
            // The electronic-card page takes the big question as bqueid and the option id as
            // squeid, with the same source flags.
            Intent intent = new Intent(getContext(), ElectronicCardWithAnswerPageShell.class);
            intent.putExtra("stuName", item.getName());
            intent.putExtra("shwid", item.getShwid());
            intent.putExtra("bqueid", item.getMainId());
            intent.putExtra("squeid", "" + item.getOptId());
            intent.putExtra("fromAnalysis", true);
            intent.putExtra("fromExcellent", true);
            if (isFromCollect) {
                intent.putExtra("fromExcellent", false);
                intent.putExtra("isCollect", true);
            }
            getContext().startActivity(intent);

        } else if (!StringUtils.isEmpty(item.getWorkType()) && StringUtils.isEqual(ITEM_TYPE_BANK, mWorkType) || StringUtils.isEqual(ITEM_TYPE_TEXT_BANK
                , mWorkType)) {
            // The volume viewer is opened in teacher mode, with the collect flag passed directly.
            HomeworkState state = new HomeworkState();
            state.isTeacher = true;
            VolumeDetailLookActivity.start(getActivity(), item.getName(), 0, state, item.getShwid() + "", item.getMainId(),isFromCollect);
        }
    }


    // 准备收藏和优秀所需的传递参数
    private List<GdSourseItem> prepareCollectOrGoodData(List<CollectItemModel> collectItemSourse) {
        // Flattens the grouped server data into one row per student answer, keeping each row's
        // big-question id, title and ids.
        List<GdSourseItem> gdSourseItemList = new ArrayList<>();
        for (int i = 0; i < collectItemSourse.size(); i++) {
            int bigNum = collectItemSourse.get(i).getSort(); //  题号
            String mainid = collectItemSourse.get(i).getId(); // 大题Id
            String bigTitle = collectItemSourse.get(i).getTitle(); // 大题标题
            List<CollectItemModel.StusBean> stus = collectItemSourse.get(i).getStus();
            // A big question with no students adds no rows.
            for (int j = 0; j < stus.size(); j++) {
                GdSourseItem item = new GdSourseItem();
                String sNum = stus.get(j).getOptSort();// 获得小题号
                String name = stus.get(j).getStudentName();
                // The label is "第", the formatted big-question sort, and "题", plus "-" and the
                // small-question sort when it is non-empty; with sort 2 and no small sort, the
                // label gets no dash suffix.
                if (StringUtil.isEmpty(sNum)) {
                    item.setItemNum("第" + CommonUtils.formatInteger(bigNum) + "题");
                } else {
                    item.setItemNum("第" + CommonUtils.formatInteger(bigNum) + "题-" + sNum);
                }
                item.setName(name);
                item.setMainId(mainid);
                item.setShwid(stus.get(j).getShwId() + "");// shwid
                item.setStudentId(stus.get(j).getStudentId());// studentId
                item.setMainTitle(bigTitle);
                item.setVoiceType(stus.get(j).getVoiceType() + "");
                item.setWorkType(stus.get(j).getWorkType() + "");
                item.setOptId(stus.get(j).getOptId());
                gdSourseItemList.add(item);
            }
        }
        return gdSourseItemList;
    }


    /**
     * description：按班级刷新数据
     */
    @Subscriber
    public void onEventMainThread(RefershDataByClassId event) {
        // The new class id is stored before rerunning the full chain, so both list requests and
        // the rate request use it.
        mClassId = event.getClassId();
        getGoodItemsData();
    }

    /**
     * description：mcv数量更新后重新请求数据
     */
    @Subscriber
    public void updateMcvCountEvent(UpdateMcvCountEvent event) {
        // Reruns only rates and counts; the excellent and collected header stays as it was.
        requestHorizontalData();
    }

}
