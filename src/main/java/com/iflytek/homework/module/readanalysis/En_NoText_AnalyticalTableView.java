/*
 * Builds a report screen for an English read-aloud homework: it inflates a layout into itself,
 * takes the work id and class id from a Bundle, and fires three requests. One request fetches the
 * grade-level distribution, which drives the pie chart and the averages. Another fetches accuracy,
 * fluency and speaking-speed scores. The third fetches the class score trend, which drives an area
 * chart. All three share one LoadingView: each starts it and each callback stops it. handleMsg
 * replaces the work identifiers and reissues the same three requests, and httpMcvCount is a
 * separate request that only stops that loading view.
 */
package com.iflytek.homework.module.readanalysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.iflytek.commonlibrary.chart.mychart.MyAreaChartView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.drawcharts.DrawPieChart;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.module.readanalysis.en_report.ReportVo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.PieData;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * @Description:不出文本 报告页
 */
public class En_NoText_AnalyticalTableView extends LinearLayout {

    /**
     * Root inflated from fragment_ennotext_report and added as this layout's only child; every
     * view field below is looked up inside it.
     */
    private View mRootView;
    private Context mContext;
    private TextView tv_des, tv_great, tv_good, tv_ok, tv_bad, tv_intege, tv_flu, tv_clear,
            tv_scoreAvg, tv_timeAvg;
    /**
     * Class average score, from the Bundle or from handleMsg; parseData shows it, not a value from
     * the level response.
     */
    private double readAvGrade;
    /**
     * Filled by parseJsonData from detailInfo and zeroed before each parse in httpRequest's
     * success callback.
     */
    private int score, inteScore, fluscore, speakingSpeed;

    private String mCurHomeworkId, mCurHwTitle;

    /**
     * Total student count, set from the Bundle's count key or from handleMsg's totalcount.
     */
    private int count;
    private boolean mIsLoaded = false;

    private boolean isLanHw = false;
    private String mAllClsIds = "";

    private String avGrade;
    /**
     * ll_circle hosts the pie chart and ll_class the trend chart; ll_hint and ll_des are toggled
     * by parseData depending on whether anyone answered.
     */
    private LinearLayout ll_circle, ll_class, ll_des, ll_hint;
    private DecimalFormat df;
    private ArrayList<Integer> colors;
    private ArrayList<Float> innerValues;
    private ArrayList<String> outerValues;
    private PieChart pieChart;
    /**
     * Cleared on every parseData call.
     */
    private LinkedList<PieData> data = new LinkedList<PieData>();
    /**
     * Trend entries for the area chart; parseReportData clears and refills this same list on each
     * response.
     */
    private List<ReportVo> vos = new ArrayList<ReportVo>();
    private AnalysisInfo mCurrentWorkInfo;
    /**
     * One loading indicator shared by every request in this class, so the first callback to finish
     * stops it for all.
     */
    private LoadingView mLoadingView;

    /**
     * This constructor neither inflates the layout nor reads a Bundle, so every view field stays
     * null.
     */
    public En_NoText_AnalyticalTableView(Context context) {
        super(context);
    }

    public En_NoText_AnalyticalTableView(Context context, Bundle bundle) {
        super(context);
        this.mContext = context;
        initBundle(bundle);
        // initView must run before the requests, because each request immediately touches
        // mLoadingView and its callbacks write into the inflated views.
        if (!mIsLoaded) {
            initView();
            initData();
            httpRequest();
            httpRequestClassReport();
        }
        mIsLoaded = true;
    }

    /**
     * Requests the class score trend; unlike the other two requests it sends camelCase
     * workId/classId and the current user's id as safeid.
     */
    private void httpRequestClassReport() {
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        if (!GlobalVariables.getNetWorkStatu()) {

            ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");

        } else {
            RequestParams params = new RequestParams();
            params.put("workId", mCurHomeworkId);
            params.put("classId", mCurrentWorkInfo.getClassId());
            params.put("safeid", GlobalVariables.getCurrentUserInfo().getUserId());
            String url = UrlFactoryEx.getClassReportData();
            HomeworkHttpHandler.HttpCallBack callBack = new HomeworkHttpHandler.HttpCallBack() {

                @Override
                public void success(String result) {
                    // Callbacks arriving after the hosting Activity is destroyed return early so
                    // no destroyed views are touched.
                    if (mContext instanceof Activity) {
                        if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    // Only a response whose code field equals 1 is parsed; any other code is
                    // routed through fail, which shows the retry toast.
                    if (CommonJsonParse.getRequestCode(result, "code") == 1) {
                        parseReportData(result);
                    } else {
                        fail(result);
                    }
                    mLoadingView.stopLoadingView();
                }

                @Override
                public void fail(String result) {
                    if (mContext instanceof Activity) {
                        if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    mLoadingView.stopLoadingView();
                    ToastUtil.showShort(mContext, "数据获取失败，请重试");
                }
            };

            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, callBack);
        }
    }

    /**
     * 概览
     */
    private void parseReportData(String result) {
        // Cleared first so an empty or unparsable response leaves an empty list rather than the
        // previous work's points.
        vos.clear();
        try {
            // If data is absent optJSONArray yields null and the length call throws; the catch
            // then leaves vos empty and the trend area is cleared.
            JSONArray dataJsonArray = new JSONObject(result).optJSONArray("data");
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject dataJsonObj = dataJsonArray.optJSONObject(i);
                // A missing score counts as 0, so that point is drawn at the bottom of the chart.
                int score = dataJsonObj.optInt("score", 0);
                String date = dataJsonObj.optString("date");
                ReportVo vo = new ReportVo(date, score);
                vos.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initReportView(vos);
    }

    private void initReportView(List<ReportVo> vos) {
        // The old chart is removed before the empty check, so an empty list leaves the trend area
        // blank instead of stale.
        ll_class.removeAllViews();
        MyAreaChartView chartView = new MyAreaChartView(mContext, true);
        if (vos == null || vos.size() == 0) {
            return;
        }
        List<String> labels = new ArrayList<String>();
        List<Double> datas = new ArrayList<Double>();
        int size = vos.size();
        List<Rank> result = new ArrayList<Rank>();
        // Each entry becomes one x label (its date), one y value (its score) and one Rank holding
        // the same pair, so labels, datas and result stay index-aligned.
        for (int i = 0; i < size; i++) {
            ReportVo reportVo = vos.get(i);
            Rank rankinfo = new Rank();
            rankinfo.setDate(reportVo.getDate());
            rankinfo.setRank(reportVo.getScore());
            labels.add(rankinfo.getDate());
            datas.add((double) rankinfo.getRank());
            result.add(rankinfo);
        }

        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parm.rightMargin = 20;
        parm.leftMargin = 20;
        chartView.setLayoutParams(parm);
        chartView.chartLabels(labels);
        // Scores are passed as doubles together with 100.0.
        chartView.chartDataSet(datas, 100.0);// 画面板
        chartView.setRanks(result);
        chartView.showView();
        ll_class.addView(chartView);
    }

    /**
     * Requests the grade-level distribution; any non-empty body is treated as success and parsed.
     */
    private void initData() {
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");

        } else {
            RequestParams params = new RequestParams();
            params.put("workid", mCurHomeworkId);
            params.put("classid", mCurrentWorkInfo.getClassId());
            String url = UrlFactoryEx.getAudioReport_Level();
            HomeworkHttpHandler.HttpCallBack callBack = new HomeworkHttpHandler.HttpCallBack() {

                @Override
                public void success(String result) {
                    if (mContext instanceof Activity) {
                        if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    if (!StringUtils.isEmpty(result)) {

                        parseData(result);
                    } else {
                        fail(result);
                    }

                    mLoadingView.stopLoadingView();
                }

                @Override
                public void fail(String result) {
                    if (mContext instanceof Activity) {
                        if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    mLoadingView.stopLoadingView();
                    ToastUtil.showShort(mContext, "数据获取失败，请重试");
                }
            };

            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, callBack);
        }
    }

    /**
     * Rebuilds the pie from scratch on every response: a new PieChart replaces the old one and the
     * value lists are recreated, so repeated calls never accumulate slices.
     */
    private void parseData(String result) {
        // The pattern keeps at most two fraction digits and no forced integer digit; it rounds
        // each share before it becomes a slice value.
        df = new DecimalFormat(".##");
        ll_circle.removeAllViews();
        data.clear();
        pieChart = new PieChart(mContext);
        DrawPieChart mDrawPieChart = new DrawPieChart(mContext, pieChart);
        outerValues = new ArrayList<String>();
        innerValues = new ArrayList<Float>();
        colors = new ArrayList<Integer>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int audioTime = jsonObject.optInt("audioTime");
            // getJSONObject throws when level is missing; the catch then leaves ll_circle empty
            // with the visibility flags unchanged.
            JSONObject dataJson = jsonObject.getJSONObject("level");
            int aCount = dataJson.optInt("aCount");
            int bCount = dataJson.optInt("bCount");
            int cCount = dataJson.optInt("cCount");
            int dCount = dataJson.optInt("dCount");
            // The sum of the four grade counts decides between the chart branch and the no-answer
            // branch.
            int sum = aCount + bCount + cCount + dCount;
            if (sum != 0) {
                // Each share is turned into a percentage rounded to two decimals, e.g. counts
                // 1,1,1,0 give 1/3 → 33.333… → "33.33" → 33.33f for the first three and 0 for the
                // last. Because of the rounding, the four values need not sum to exactly 100.
                float countOne = (float) (aCount * 1.0 / sum);
                countOne = StringUtils.parseFloat(df.format(countOne * 100), 0.0f);
                float countTwo = (float) (bCount * 1.0 / sum);
                countTwo = StringUtils.parseFloat(df.format(countTwo * 100), 0.0f);
                float countThree = (float) (cCount * 1.0 / sum);
                countThree = StringUtils.parseFloat(df.format(countThree * 100), 0.0f);
                float countFour = (float) (dCount * 1.0 / sum);
                countFour = StringUtils.parseFloat(df.format(countFour * 100), 0.0f);

                // Both averages are filled only in this branch, so with no answers they keep
                // whatever text they had.
                tv_scoreAvg.setText(CommonUtilsEx.getNumber(readAvGrade, 1) + "分");
                tv_timeAvg.setText(audioTime + "秒" + "");

                // Must run after setText, because it reads the text back and re-sets it with a
                // size span.
                setFrontTextBigger(tv_scoreAvg.getText(), tv_scoreAvg);
                setFrontTextBigger(tv_timeAvg.getText(), tv_timeAvg);

                // Labels, inner values and colors are added in the same order (excellent, good,
                // pass, fail), so index i of each list describes the same slice.
                outerValues.add("优秀" + CommonUtils.getNumber(countOne, 1) + "%");
                outerValues.add("良好" + CommonUtils.getNumber(countTwo, 1) + "%");
                outerValues.add("及格" + CommonUtils.getNumber(countThree, 1) + "%");
                outerValues.add("不及格" + CommonUtils.getNumber(countFour, 1) + "%");

                innerValues.add(countOne);
                innerValues.add(countTwo);
                innerValues.add(countThree);
                innerValues.add(countFour);

                colors.add(Color.parseColor("#b7ed70"));
                colors.add(Color.parseColor("#7bbfff"));
                colors.add(Color.parseColor("#feab3a"));
                colors.add(Color.parseColor("#ff6a69"));

                // Hint and description are hidden and the circle shown, undoing what an earlier
                // no-answer response may have set.
                ll_hint.setVisibility(View.GONE);
                ll_des.setVisibility(View.GONE);
                ll_circle.setVisibility(View.VISIBLE);

                mDrawPieChart.showPieChart(outerValues, innerValues, colors);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                ll_circle.addView(pieChart, params);
            } else {
                // The no-answer branch hides the circle; the branch above makes it visible again.
                ll_hint.setVisibility(View.VISIBLE);
                ll_des.setVisibility(View.GONE);
                ll_circle.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enlarges every character except the last to 1.3 times the current size, so the trailing unit
     * stays small. For example, "30秒" has length 3, the span covers indices 0–2 and only "30"
     * grows. The int constructor of AbsoluteSizeSpan takes pixels, matching getTextSize.
     */
    private void setFrontTextBigger(CharSequence text, TextView tv) {
        int bigSize = (int) (tv.getTextSize() * 1.3);
        Spannable objSpannable = new SpannableString(text);
        objSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0, text.length() - 1, 0);
        tv.setText(objSpannable);
    }

    private void initBundle(Bundle bundle) {
        // A fresh AnalysisInfo holds the class id and total student count. The count key is stored
        // both there and in the count field.
        mCurrentWorkInfo = new AnalysisInfo();
        mCurHomeworkId = bundle.getString("workid");
        mCurHwTitle = bundle.getString("title");
        mCurrentWorkInfo.setClassId(bundle.getString("classid"));
        mAllClsIds = bundle.getString("classids");
        mCurrentWorkInfo.setTotalStuCount(bundle.getInt("count"));
        isLanHw = bundle.getBoolean("islan", false);
        avGrade = bundle.getString("avGrade");
        readAvGrade = bundle.getDouble("readAvGrade", 0);
        count = bundle.getInt("count");

    }

    /**
     * 获取各项评分，结果直接设置进入view
     */
    private void httpRequest() {
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");

        } else {
            RequestParams params = new RequestParams();
            params.put("workid", mCurHomeworkId);
            params.put("classid", mCurrentWorkInfo.getClassId());
            params.put("voiceType", "2");
            String url = UrlFactoryEx.getAudioReport();
            HomeworkHttpHandler.HttpCallBack callBack = new HomeworkHttpHandler.HttpCallBack() {

                @Override
                public void success(String result) {
                    if (mContext instanceof Activity) {
                        if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    if (!StringUtils.isEmpty(result)) {
                        // Scores are zeroed before parsing so a failed parse shows 0 rather than
                        // the previous work's values.
                        score = 0;
                        inteScore = 0;
                        fluscore = 0;
                        speakingSpeed = 0;
                        parseJsonData(result);
                        setData(score, inteScore, fluscore, speakingSpeed);
                    } else {
                        fail(result);
                    }
                    mLoadingView.stopLoadingView();
                }

                @Override
                public void fail(String result) {
                    if (mContext instanceof Activity) {
                        if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    mLoadingView.stopLoadingView();
                    ToastUtil.showShort(mContext, "数据获取失败，请重试");
                }
            };

            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, callBack);
        }
    }

    /**
     * detailInfo arrives as a JSON string inside the outer object and is parsed a second time. If
     * it is missing or not valid JSON, the inner parse throws and the catch keeps the zeroed
     * scores.
     */
    private void parseJsonData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String detailInfo = jsonObject.optString("detailInfo");
            JSONObject jsonObject2 = new JSONObject(detailInfo);
            // optInt returns 0 for any absent key, so a partial detailInfo still sets the other
            // scores.
            score = jsonObject2.optInt("totalScore");
            inteScore = jsonObject2.optInt("accuracyScore");
            fluscore = jsonObject2.optInt("fluencyScore");
            speakingSpeed = jsonObject2.optInt("speakingSpeed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充数据 各种评分
     *
     * @param totalScore
     * @param accuracyScore
     * @param fluencyScore
     * @param speakingSpeed
     */
    private void setData(int totalScore, int accuracyScore, int fluencyScore, int speakingSpeed) {
        // Only the accuracy, speaking-speed and fluency views are written; the total score
        // parameter is not displayed here.
        tv_intege.setText(accuracyScore + "分");
        tv_clear.setText(speakingSpeed + "词/分");
        tv_flu.setText(fluencyScore + "分");

    }

    private void initView() {
        // With a null parent the root's layout_* attributes are not applied; addView then gives it
        // this layout's default params.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_ennotext_report, null);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        ll_circle = (LinearLayout) mRootView.findViewById(R.id.ll_circle);// 圈
        tv_des = (TextView) mRootView.findViewById(R.id.tv_des);
        tv_great = (TextView) mRootView.findViewById(R.id.tv_great);// 优秀
        tv_good = (TextView) mRootView.findViewById(R.id.tv_good);// 良好
        tv_ok = (TextView) mRootView.findViewById(R.id.tv_ok);// 及格
        tv_bad = (TextView) mRootView.findViewById(R.id.tv_bad);// 不及格
        tv_intege = (TextView) mRootView.findViewById(R.id.tv_intege);
        tv_flu = (TextView) mRootView.findViewById(R.id.tv_flu);// 流畅度
        tv_clear = (TextView) mRootView.findViewById(R.id.tv_clear);// 语速
        ll_class = (LinearLayout) mRootView.findViewById(R.id.ll_class);// 班级分数变化
        ll_des = (LinearLayout) mRootView.findViewById(R.id.ll_des);// 文字布局
        ll_hint = (LinearLayout) mRootView.findViewById(R.id.ll_hint);// 无人作答提示语
        // The resource id is spelled tv_socreAvg and must stay so to match the layout.
        tv_scoreAvg = (TextView) mRootView.findViewById(R.id.tv_socreAvg);// 得分
        tv_timeAvg = (TextView) mRootView.findViewById(R.id.tv_timeAvg);// 用时
        addView(mRootView);
    }

    public void handleMsg(Context context, int what, Object obj) {
        switch (what) {
            // 作业列表返回信息，设置当前作业相关信息
            case 2102787:
                mCurrentWorkInfo = new AnalysisInfo();
                try {
                    // If obj is not valid JSON the catch keeps the fresh AnalysisInfo without a
                    // class id, and the requests below still run.
                    JSONObject json = new JSONObject(obj.toString());
                    mCurHomeworkId = json.optString("workid", "");
                    mCurrentWorkInfo.setClassId(json.optString("classid", ""));
                    int allCount = json.optInt("totalcount", 0);
                    // The same avgrade key is read twice: as an int string it is truncated, as a
                    // double it keeps the fraction, e.g. 85.6 gives "85" and 85.6.
                    avGrade = String.valueOf(json.optInt("avgrade", 0));
                    readAvGrade = json.optDouble("avgrade", 0);
                    mCurrentWorkInfo.setTotalStuCount(allCount);
                    count = mCurrentWorkInfo.getTotalStuCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three requests are reissued with the new identifiers, each restarting the
                // shared loading view.
                initData();
                httpRequest();
                httpRequestClassReport();
                break;
        }
    }

    /**
     * Sends only workid, skips the network check and does not start the loading view. On a
     * response code of 1 it stops the loading view and reads nothing else from the body.
     */
    public void httpMcvCount() {
        String url = UrlFactoryEx.getMcvCount();
        RequestParams params = new RequestParams();
        params.put("workid", mCurHomeworkId);
        HomeworkHttpHandler.HttpCallBack callBack = new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (mContext instanceof Activity) {
                    if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                        return;
                    }
                }
                // Uses the single-argument getRequestCode, unlike the class-report callback, which
                // names the code key explicitly.
                if (CommonJsonParse.getRequestCode(result) == 1) {

                    mLoadingView.stopLoadingView();
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity) {
                    if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
                        return;
                    }
                }
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(mContext, "数据获取失败，请重试");
            }
        };
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, callBack);
    }

}
