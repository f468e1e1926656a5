/*
 * Shows one homework's results for a class: title, submitted and missing counts, full, top, bottom
 * and average scores, a pie-chart child view, a four-bar score-level histogram with revision
 * counts, and the average time spent. onCreateView inflates the layout once and runs initData,
 * initView and httpGet in that order. The success callback of httpGet fills the shared
 * mGeneralInfo and then starts the synchronous header fill and two more requests (average time and
 * bar chart). Each callback returns early once the fragment is detached. Between onCreate and
 * onDestroy the fragment is registered on the event bus, and a class-change event reloads
 * everything for the new class id.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AnalysisHistogram;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisGeneralInfo;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.event.RefershDataByClassId;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.BarChartDataModel;
import com.iflytek.homework.submitlist.StudentListFragmentShell;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class WorkSituationFragment extends Fragment implements View.OnClickListener{
    /**
     * Argument keys written by newInstance and read back in initData; the title uses the literal
     * key "worktitle" in both places.
     */
    private static final String WORK_ID = "workid";
    private static final String CLASS_ID = "classid";
    private static final String VOICE_TYPE = "voiceType";
    private static final String HOME_TYPE = "homeType";
    private static final String SCORE_TYPE = "scoretype";
    /**
     * Score-type values handed to StudentWorkLevelActivity: the total type for histogram bars, and
     * the subject and objective types for the two pie-chart click callbacks.
     */
    private static final String SCORE_TYPE_TOTAL = "totalScore";
    private static final String SCORE_TYPE_SUBJECT = "subScore";
    private static final String SCORE_TYPE_OBJECTIVE = "objScore";


    private TextView mHwNameTv = null;
    private TextView mFScoreTv = null;
    private TextView mTScoreTv = null;
    private TextView mBScoreTv = null;
    private TextView mAScoreTv = null;
    private TextView mCountTv = null;
    private String mCurrClassId;
    /**
     * Treated as seconds: setHwAvaTime splits it with /60 and %60. It stays 0 until a time
     * response is parsed.
     */
    private int avgtime;//平均用时
    private TextView tv_min_length, tv_second_length, tv_second, tv_min;
    private RelativeLayout re_avage;


    private View mRootView;
    /**
     * Stays null until initData runs; once it is set, later initData calls no longer read the
     * arguments.
     */
    private AnalysisGeneralInfo mGeneralInfo = null;

    private String voiceType;
    private String homeType;
    private String mCurrWorkId;


    private AnalysisHistogram mBarChart;
    private LinearLayout mTabViews;
    private WorkAnalysisChildView mPieChartViews;

    private BarChartDataModel barChartModel;
    private TextView mBarChartSubTv;

    private Context mContext;
    private LoadingView mLoadingView;
    public static WorkSituationFragment newInstance(String currClassId, String voiceType, String homeType, String homeWorkId, String homeWorkTitle) {
        WorkSituationFragment fragment = new WorkSituationFragment();
        Bundle args = new Bundle();
        args.putString(CLASS_ID, currClassId);
        args.putString(VOICE_TYPE, voiceType);
        args.putString(HOME_TYPE, homeType);
        args.putString(WORK_ID, homeWorkId);
        args.putString("worktitle", homeWorkTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The context is kept for toasts in callbacks. Registering here pairs with the unregister
        // in onDestroy, so events reach onEventMainThread for the whole fragment lifetime, even
        // before a view exists.
        mContext = getContext();
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is cached on the instance, so initFragment and its network load run once
        // per fragment even if the view is requested again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.work_situation_fragment, container, false);
            initFragment();
        }
        return mRootView;
    }

    /**
     * Order matters: httpGet reads mGeneralInfo from initData and starts mLoadingView, which
     * initView looks up.
     */
    private void initFragment() {
        initData();
        initView();
        httpGet();
    }

    private void initData() {
        // Skipped once mGeneralInfo exists, so a class id set by onEventMainThread is not
        // overwritten from the arguments afterwards.
        if (mGeneralInfo == null) {
            voiceType = getArguments().getString(VOICE_TYPE);
            homeType = getArguments().getString(HOME_TYPE);
            mCurrClassId = getArguments().getString(CLASS_ID);
            mCurrWorkId = getArguments().getString(WORK_ID);
            mGeneralInfo = new AnalysisGeneralInfo();
            mGeneralInfo.setHwId(mCurrWorkId);
            mGeneralInfo.setHwTitle(getArguments().getString("worktitle"));
        }
    }

    /**
     * Queries by mCurrClassId rather than the parsed class id. On success the loading view is left
     * running for the follow-up requests. On failure it is only stopped, with no toast.
     */
    private void httpGet() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        String url = UrlFactoryEx.getHwClassInfoByClsId();
        params.put("workid", mGeneralInfo.getHwId());
        params.put("classid", mCurrClassId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(WorkSituationFragment.this)) {
                    int code = CommonJsonParse.getRequestCode(result);
                    if (1 == code) {
                        // Parses into the existing mGeneralInfo in place, which sets the current
                        // class id, the class id list and the counts that tabBundle and the
                        // follow-up methods read.
                        AnalysisJsonParse.parseAnaGeneralInfoJson(mGeneralInfo, result);
                        final Bundle bundle = tabBundle();
                        // Clears any earlier child view so that a reload replaces the pie charts
                        // instead of stacking a second copy.
                        mTabViews.removeAllViews();
                        //child view
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        mPieChartViews = new WorkAnalysisChildView(getContext(), bundle);
                        mPieChartViews.setToWorkLevelClick(new WorkAnalysisChildView.PieChartClickListener() {
                            @Override
                            public void clickToObjWorkLevel(int position) {
                                // The tapped slice index is passed on as a string, next to the
                                // objective score type.
                                StudentWorkLevelActivity.startActivity(getActivity(), mCurrWorkId, mCurrClassId, SCORE_TYPE_OBJECTIVE, String.valueOf(position));
                            }

                            @Override
                            public void clickToSubWorkLevel(int position) {
                                StudentWorkLevelActivity.startActivity(getActivity(), mCurrWorkId, mCurrClassId, SCORE_TYPE_SUBJECT, String.valueOf(position));
                            }
                        });
                        mPieChartViews.setLayoutParams(params);
                        mTabViews.addView(mPieChartViews);
                        // loadCommitData fills the header at once. The other two calls send
                        // requests in parallel, and each stops the shared loading view on its own
                        // response, so it can hide when the first of them answers.
                        loadCommitData();
                        initCollectStuFromNet();
                        getBarChartData();
                    } else {
                        mLoadingView.stopLoadingView();
                        ToastUtil.showShort(mContext, "获取数据失败");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(WorkSituationFragment.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                }
            }
        });
    }

    private void getBarChartData() {
        RequestParams param = new RequestParams();
        param.put("workid", mGeneralInfo.getHwId());
        param.put("classid", mCurrClassId);
        // Always asks for total-score level counts; only the total type is used by the histogram
        // click.
        param.put("scoretype", "totalScore");//objScore, subScore, totalScore
        String url = UrlFactory.getChartData();
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(WorkSituationFragment.this)) {
                    int code = CommonJsonParse.getRequestCode(result);
                    // The loading view is stopped for any response code. The bar data is parsed
                    // only when the code is 1.
                    if (mContext != null) {
                        mLoadingView.stopLoadingView();
                    }
                    if (code == 1) {
                        // The data part of the response becomes a BarChartDataModel; initBarData
                        // skips drawing if that model is null.
                        String data = CommonJsonParse.getRequestData2(result);
                        barChartModel = JsonParse.parseBarChartDataSourse(data, BarChartDataModel.class);
                        initBarData();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(WorkSituationFragment.this)) {
                    if (mContext != null)
                        Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Arguments for WorkAnalysisChildView. Average and full scores are sent as strings, class ids
     * as a comma list, and "type" is fixed to "corrate".
     */
    private Bundle tabBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("workid", mGeneralInfo.getHwId());
        bundle.putString("classid", mGeneralInfo.getCurClassId());
        bundle.putInt("count", mGeneralInfo.getAllCount());
        bundle.putString("title", mGeneralInfo.getHwTitle());
        bundle.putString("avGrade", String.valueOf(mGeneralInfo.getAvgScore()));
        bundle.putString("fullscore", String.valueOf(mGeneralInfo.getFullScore()));
        bundle.putString("voicetype", String.valueOf(voiceType));
        bundle.putString("homeType", homeType);
        bundle.putInt("submitCount", mGeneralInfo.getSubmitCount());
        bundle.putString("classids", getClasses());
        bundle.putString("type", "corrate");
        return bundle;
    }
    /**
     * Joins the parsed class ids with a comma only between items. For example, ["a","b","c"] gives
     * "a,b,c", and an empty list gives "".
     */
    private String getClasses() {
        String clses = "";
        int size = mGeneralInfo.getClassIds().size();
        for (int i = 0; i < size; i++) {
            String cls = mGeneralInfo.getClassIds().get(i);
            clses += cls;
            if (i != size - 1) {
                clses += ",";
            }
        }
        return clses;
    }

    private void initView() {
        mHwNameTv = (TextView) mRootView.findViewById(R.id.analysis_hwtitle_tv);
        mFScoreTv = (TextView) mRootView.findViewById(R.id.analysis_fscore_tv);
        mTScoreTv = (TextView) mRootView.findViewById(R.id.analysis_tscore_tv);
        mBScoreTv = (TextView) mRootView.findViewById(R.id.analysis_bscore_tv);
        mAScoreTv = (TextView) mRootView.findViewById(R.id.analysis_ascore_tv);
        mCountTv = (TextView) mRootView.findViewById(R.id.analysis_mancount_tv);
        tv_min_length = (TextView) mRootView.findViewById(R.id.tv_min_length);
        tv_second_length = (TextView) mRootView.findViewById(R.id.tv_second_length);
        tv_second = (TextView) mRootView.findViewById(R.id.tv_second);
        mBarChart = (AnalysisHistogram) mRootView.findViewById(R.id.barChart);
        mTabViews = (LinearLayout) mRootView.findViewById(R.id.tab_views);
        re_avage = (RelativeLayout) mRootView.findViewById(R.id.re_avage);
        tv_min = (TextView) mRootView.findViewById(R.id.tv_min);
        mBarChartSubTv = (TextView) mRootView.findViewById(R.id.revise_count);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        // Prepares the loading view before httpGet calls startLoadingView on it.
        mLoadingView.loadView();
        mRootView.findViewById(R.id.analysis_mancount_rl).setOnClickListener(this);
    }

    private void initBarData() {
        if (barChartModel != null) {
            // The sum only chooses between the real counts and four explicit zeros.
            int total = barChartModel.getGreat()+barChartModel.getWell()+barChartModel.getPass()+barChartModel.getUnpass();
            final List<Integer> yAxisValues = new ArrayList<>();
            if (total != 0) {
                // Bars run from lowest to highest level (unpass, pass, well, great). The bar index
                // passed on click follows this order, so 0 is unpass.
                yAxisValues.add(barChartModel.getUnpass());
                yAxisValues.add(barChartModel.getPass());
                yAxisValues.add(barChartModel.getWell());
                yAxisValues.add(barChartModel.getGreat());
            }else {
                yAxisValues.add(0);
                yAxisValues.add(0);
                yAxisValues.add(0);
                yAxisValues.add(0);
            }
            // Builds text such as "12人已订正，3人被打回". The digit lengths tell getSpannableText where to
            // color.
            String reversalText = barChartModel.getRevisalCount()+"人已订正，"+barChartModel.getRedoCount()+"人被打回";
            SpannableString revisal = getSpannableText(reversalText, String.valueOf(barChartModel.getRevisalCount()).length(), String.valueOf(barChartModel.getRedoCount()).length());
            mBarChartSubTv.setText(revisal);
            // If setData throws, the stack trace is printed and the bar click listener is not
            // installed.
            try {
                mBarChart.setData(yAxisValues);
                mBarChart.setAnalysisHistogramClickListener(new AnalysisHistogram.AnalysisHistogramClickListener() {
                    @Override
                    public void onClickHistogram(int position) {
                        StudentWorkLevelActivity.startActivity(getActivity(), mCurrWorkId, mCurrClassId, SCORE_TYPE_TOTAL, String.valueOf(position));
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Colors the first number at [0, length1) and the second from length1+5, where 5 is the length
     * of the fixed "人已订正，" between them. Example: 12 and 3 give spans [0,2) and [7,8). Changing
     * that middle text requires changing the offset.
     */
    private SpannableString getSpannableText(String reversalText, int length1, int length2) {
        SpannableString blueText = new SpannableString(reversalText);
        blueText.setSpan(new ForegroundColorSpan(Color.parseColor("#297FDF")), 0, length1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        blueText.setSpan(new ForegroundColorSpan(Color.parseColor("#297FDF")), length1+5, length1+5+length2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return blueText;
    }

    @Override
    public void onClick(View v) {
        // Only the submitted-count row is handled here.
        switch (v.getId()) {
            case R.id.analysis_mancount_rl:
                clickSubOrUnSubStu();
                break;
        }

    }

    private void loadCommitData() {
        // The header is filled only when the parse supplied a class id; otherwise the views keep
        // their layout defaults.
        if (mGeneralInfo.getCurClassId() != null) {
            mHwNameTv.setText(mGeneralInfo.getHwTitle());
            // Missing is all minus submitted. For example, 30 of 45 gives "已交30人  未交15人".
            String counttxt = "已交" + mGeneralInfo.getSubmitCount() + "人  " + "未交" + (mGeneralInfo.getAllCount() - mGeneralInfo.getSubmitCount()) + "人";
            mCountTv.setText(counttxt);
            mFScoreTv.setText(String.valueOf(mGeneralInfo.getFullScore()));
            mTScoreTv.setText(String.valueOf(mGeneralInfo.getTopScore()));
            mBScoreTv.setText(String.valueOf(mGeneralInfo.getBottomScore()));
            // The average score goes through CommonUtilsEx.getNumber with argument 1 before
            // display.
            mAScoreTv.setText(String.valueOf(CommonUtilsEx.getNumber(mGeneralInfo.getAvgScore(), 1)));
        }
    }

    /**
     * Opens the student list for the parsed class. Both counts are passed as strings, and the
     * not-submitted count is computed as all minus submitted.
     */
    private void clickSubOrUnSubStu() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StudentListFragmentShell.class);
        intent.putExtra("id", mGeneralInfo.getCurClassId());
        intent.putExtra("homeworkId", mGeneralInfo.getHwId());
        intent.putExtra("submitCount", mGeneralInfo.getSubmitCount() + "");
        intent.putExtra("voiceType", voiceType);
        intent.putExtra("NoneSubmitCount", (mGeneralInfo.getAllCount() - mGeneralInfo.getSubmitCount()) + "");
        startActivity(intent);
    }

    /**
     * Sends the current user id as safeid and uses the parsed class id, not mCurrClassId. It
     * restarts the loading view and stops it on either callback.
     */
    private void initCollectStuFromNet(){
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("safeid",GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid",mGeneralInfo.getHwId());
        params.put("classid",mGeneralInfo.getCurClassId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getCollectStu(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(WorkSituationFragment.this)) {
                    if(mLoadingView!=null){
                        mLoadingView.stopLoadingView();
                    }
                    int code = CommonJsonParse.getRequestCode(result);
                    if(code == 1){
                        // Even if parsing leaves avgtime unchanged (for example 0), the time row
                        // is still shown with that value.
                        parseHwAvgTime(result);
                        setHwAvaTime();
                    }else{
                        ToastUtil.showShort(mContext,"获取数据失败");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(WorkSituationFragment.this)) {
                    if(mLoadingView!=null){
                        mLoadingView.stopLoadingView();
                    }
                    if (mContext != null) {
                        ToastUtil.showShort(mContext, "请求数据失败");
                    }
                }
            }
        });
    }

    /**
     * Makes the time row visible and shows avgtime as minutes and seconds. For example, 125 shows
     * "2" ' "5" ". Each of the four parts is wrapped in an AbsoluteSizeSpan of 1.3 times the
     * current pixel size of tv_min_length, so 20px becomes 26px.
     */
    private void setHwAvaTime() {
        re_avage.setVisibility(View.VISIBLE);
        int length = avgtime;
        int bigSize = (int) (tv_min_length.getTextSize() * 1.30);
        tv_min_length.setText(String.valueOf(length / 60));
        tv_min.setText("'");
        tv_second_length.setText(String.valueOf(length % 60));
        tv_second.setText("\"");
        Spannable timeMinLenSpannable = new SpannableString(tv_min_length.getText());
        timeMinLenSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0, tv_min_length.getText().length(), 0);
        tv_min_length.setText(timeMinLenSpannable);
        Spannable timeMinSpannable = new SpannableString(tv_min.getText());
        timeMinSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0, tv_min.getText().length(), 0);
        tv_min.setText(timeMinSpannable);
        Spannable timeSecondLenSpannable = new SpannableString(tv_second_length.getText());
        timeSecondLenSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0, tv_second_length.getText().length(), 0);
        tv_second_length.setText(timeSecondLenSpannable);
        Spannable timeSecondSpannable = new SpannableString(tv_second.getText());
        timeSecondSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0, tv_second.getText().length(), 0);
        tv_second.setText(timeSecondSpannable);

    }

    /**
     * An empty response shows "暂无数据" and leaves avgtime as it was. A missing "data" object makes
     * optJSONObject return null, and the resulting exception is caught, so avgtime also stays
     * unchanged. A missing "avgtime" key inside data gives 0.
     */
    private void parseHwAvgTime(String result) {
        if(StringUtils.isEmpty(result)){
            ToastUtil.showShort(getActivity(),"暂无数据");
        }else{
            JSONObject jsonObject;
            try{
                jsonObject = new JSONObject(result);
                avgtime = jsonObject.optJSONObject("data").optInt("avgtime");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * initData runs first so that mGeneralInfo exists, and then the event's class id replaces the
     * current one. A reload happens only after initView has set mLoadingView. If the view is not
     * built yet, the stored id is picked up by the first httpGet in initFragment.
     */
    @Subscriber
    public void onEventMainThread(RefershDataByClassId event) {
        initData();
        mCurrClassId = event.getClassId();
        if (mLoadingView != null) {
            httpGet();
        }
    }
}
