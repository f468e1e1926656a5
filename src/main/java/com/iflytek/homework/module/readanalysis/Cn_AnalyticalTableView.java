/*
 * A LinearLayout that builds a Chinese reading report screen for one homework and class, then
 * fills it from two server requests. The Bundle constructor reads the ids, inflates the layout and
 * starts both requests. initData fetches grade-level counts and shows percentages plus a pie
 * chart. httpRequest fetches per-item scores, which parseJsonData writes into a fixed list of 19
 * rows that setData then shows. handleMsg replaces the ids from a JSON message and repeats both
 * requests, and the views must exist before any request because every callback writes to them and
 * to the shared loading view.
 */
package com.iflytek.homework.module.readanalysis;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.analysis.PieChartView;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.module.readanalysis.en_report.CnReportVo;
import com.iflytek.homework.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.PieData;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Holds one report at a time; handleMsg overwrites the ids and refetches into the same views
 * rather than building new ones.
 */
public class Cn_AnalyticalTableView extends LinearLayout {

    /**
     * Used to inflate the layout and as the context for failure toasts; only the Bundle
     * constructor sets it.
     */
    private Context mContext;
    /**
     * One spinner shared by initData and httpRequest. Each starts it and each stops it on
     * completion, so it can stop while the other request is still pending.
     */
    private LoadingView mLoadingView;

    /**
     * 跟view相关
     */
    private View mRootView;


    /**
     * bundle
     */
    private AnalysisInfo mCurrentWorkInfo;

    private String mCurHwTitle;

    /**
     * Sent as workid, or as homeworkid on the isLanHw path; handleMsg replaces it.
     */
    private String mCurHomeworkId;

    /**
     * Only the constructor reads and writes it, setting it true after the first load.
     */
    private boolean mIsLoaded = false;
    /**
     * When true, httpRequest calls getReportRate with a homeworkid parameter instead of
     * getAudioReport with workid and voiceType.
     */
    private boolean isLanHw = false;
    /**
     * Pie chart container; parseData empties it before each parse, so repeat loads never stack
     * charts.
     */
    private LinearLayout ll_circle;
    /**
     * df rounds level percentages to at most two decimals and df2 rounds row scores to one. Each
     * is created inside its own parser, so setData relies on parseJsonData having run first.
     */
    private DecimalFormat df,df2;
    private String mAllClsIds = "";
    /**
     * Display strings for the class average and student count, taken from the Bundle at first and
     * later from handleMsg; avGrade is printed as-is into the summary line.
     */
    private String avGrade, count;
    /**
     * Label column, one view per row showing that row's sentence, numbered 1–7, 9–16 and 18–21 to
     * match the CnReportVo variables.
     */
    private TextView tv1, tv2,tv3,tv4,tv5,tv6,tv7,tv9,tv10,tv11,tv12,tv13,tv14,tv15,tv16,tv18,tv19,tv20,tv21;
    /**
     * Content and score columns: row N uses tvN1 and tvN2, except row 1, which uses tv01/tv02, and
     * row 2, which uses tv221/tv222.
     */
    private TextView tv01,tv02,tv221,tv222,tv31,tv32,tv41,tv42,tv51,tv52,tv61,tv62,tv71,tv72,tv91,tv92;
    private TextView tv101,tv102,tv111,tv112,tv121,tv122,tv131,tv132,tv141,tv142,tv151,tv152,tv161,tv162;
    private TextView tv181,tv182,tv191,tv192,tv201,tv202,tv211,tv212;
    /**
     * Summary line and the four level percentage lines, all written by parseData.
     */
    private TextView tv_des,tv_great,tv_good,tv_ok,tv_bad;
    /**
     * The 19 report rows in display order: indices 0–6 hold the consonant groups, 7–14 the vowel
     * groups and 15–18 the four tones. parseJsonData and setData both index into this order
     * directly.
     */
    private ArrayList<CnReportVo> vos  = new ArrayList<CnReportVo>();
    /**
     * Pie slices for the four levels; cleared at the start of each parseData.
     */
    private LinkedList<PieData> data = new LinkedList<PieData>();
    /**
     * Inflates nothing and starts no request, leaving every field at its default.
     */
    public Cn_AnalyticalTableView(Context context) {
        super(context);
    }

    /**
     * Order matters: initBundle must supply the ids before the requests, and initView must create
     * mLoadingView and the text views before initData and httpRequest touch them. mIsLoaded is
     * false on entry here, so the load runs once per instance.
     */
    public Cn_AnalyticalTableView(Context context, Bundle bundle) {
        super(context);
        mContext = context;
        initBundle(bundle);

        if (!mIsLoaded) {
            initView();
            initData();
            httpRequest();
        }

        mIsLoaded = true;

    }

    /**
     * Copies the launch arguments. A missing string key comes back as null from Bundle.getString,
     * a missing int as 0, and islan defaults to false. The count key is read both as an int for
     * the work info and as a String for display.
     */
    private void initBundle(Bundle bundle) {
        mCurrentWorkInfo = new AnalysisInfo();
        mCurHomeworkId = bundle.getString("workid");
        mCurHwTitle = bundle.getString("title");
        mCurrentWorkInfo.setClassId(bundle.getString("classid"));
        mAllClsIds = bundle.getString("classids");
        mCurrentWorkInfo.setTotalStuCount(bundle.getInt("count"));
        isLanHw = bundle.getBoolean("islan", false);
        avGrade = bundle.getString("avGrade");
        count = bundle.getString("count");
    }

    /**
     * Appends the 19 row labels in fixed order, with no content or score yet. It only adds, so
     * callers clear vos first. Variable numbering skips 8 and 17, so the numbers are not list
     * indices: cnReportVo9 lands at index 7.
     */
    private void createListData(){
        CnReportVo cnReportVo1 = new CnReportVo();
        cnReportVo1.sentence = "双唇音b,p,m";
        CnReportVo cnReportVo2 = new CnReportVo();
        cnReportVo2.sentence = "唇牙音f";
        CnReportVo cnReportVo3 = new CnReportVo();
        cnReportVo3.sentence = "舌尖前音z,c,s";
        CnReportVo cnReportVo4 = new CnReportVo();
        cnReportVo4.sentence = "舌尖中音d,t,n,l";
        CnReportVo cnReportVo5 = new CnReportVo();
        cnReportVo5.sentence = "舌尖后音zh,ch,sh,r";
        CnReportVo cnReportVo6 = new CnReportVo();
        cnReportVo6.sentence = "舌面音j,q,x";
        CnReportVo cnReportVo7 = new CnReportVo();
        cnReportVo7.sentence = "舌根音g,k,h";

        CnReportVo cnReportVo9 = new CnReportVo();
        cnReportVo9.sentence = "舌面元音单韵母a,o,e,i,u,ü";
        CnReportVo cnReportVo10 = new CnReportVo();
        cnReportVo10.sentence = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
        CnReportVo cnReportVo11 = new CnReportVo();
        cnReportVo11.sentence = "卷舌单韵母er";
        CnReportVo cnReportVo12 = new CnReportVo();
        cnReportVo12.sentence = "前响复韵母ai,ei,ao,ou";
        CnReportVo cnReportVo13 = new CnReportVo();
        cnReportVo13.sentence = "中响复韵母iu,iao,ui,uai";
        CnReportVo cnReportVo14 = new CnReportVo();
        cnReportVo14.sentence = "后响复韵母ia,ie,uo,ua,üe";
        CnReportVo cnReportVo15 = new CnReportVo();
        cnReportVo15.sentence = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
        CnReportVo cnReportVo16 = new CnReportVo();
        cnReportVo16.sentence = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";
        CnReportVo cnReportVo18 = new CnReportVo();
        cnReportVo18.sentence = "阴平第1声";
        CnReportVo cnReportVo19 = new CnReportVo();
        cnReportVo19.sentence = "阳平第2声";
        CnReportVo cnReportVo20 = new CnReportVo();
        cnReportVo20.sentence = "上声第3声";
        CnReportVo cnReportVo21 = new CnReportVo();
        cnReportVo21.sentence = "去声第4声";

        vos.add(cnReportVo1);
        vos.add(cnReportVo2);
        vos.add(cnReportVo3);
        vos.add(cnReportVo4);
        vos.add(cnReportVo5);
        vos.add(cnReportVo6);
        vos.add(cnReportVo7);
        vos.add(cnReportVo9);
        vos.add(cnReportVo10);
        vos.add(cnReportVo11);
        vos.add(cnReportVo12);
        vos.add(cnReportVo13);
        vos.add(cnReportVo14);
        vos.add(cnReportVo15);
        vos.add(cnReportVo16);
        vos.add(cnReportVo18);
        vos.add(cnReportVo19);
        vos.add(cnReportVo20);
        vos.add(cnReportVo21);
    }


    /**
     * Requests the level counts for the current work and class from getAudioReport_Level and hands
     * the body to parseData. With no network it shows a toast, stops the spinner and sends
     * nothing.
     */
    private void initData() {
        mLoadingView.loadView();
        mLoadingView.startLoadingView();

        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(NetworkUtils.getApplicationContext(), "网络连接不可用,请连接网络!");
            mLoadingView.stopLoadingView();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("workid", mCurHomeworkId);
        params.put("classid", mCurrentWorkInfo.getClassId());
        String url = UrlFactoryEx.getAudioReport_Level();

        // An empty body is routed to this callback's own fail, so the user sees the same retry
        // toast as for a failed request.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!StringUtils.isEmpty(result)) {
                    parseData(result);

                } else {
                    fail(result);
                }
                // Stops the shared spinner after parsing, even if httpRequest is still pending.
                mLoadingView.stopLoadingView();
            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(mContext, "数据获取失败，请重试");
            }
        });
    }

    /**
     * Turns aCount through dCount under level into percentages of their sum, writes the summary
     * and the four level lines, and adds a four-slice pie chart. Example: counts 1, 2, 0, 0 give a
     * sum of 3. Then 1/3*100 = 33.333 formats to "33.33" and 2/3 gives 66.67, so the lines read
     * 33.33%, 66.67%, 0.0% and 0.0%. Rounded rates need not add up to exactly 100.
     */
    private void parseData(String result){
        df = new DecimalFormat(".##");
        // Cleared before parsing. A missing level object makes getJSONObject throw into the catch,
        // which leaves the chart area empty while the text lines keep their old values.
        ll_circle.removeAllViews();
        data.clear();
        try{
            JSONObject jsonObject = new JSONObject(result);
            int audioTime = jsonObject.optInt("audioTime");
            JSONObject levelJson = jsonObject.getJSONObject("level");
            int a = levelJson.optInt("aCount");
            int b = levelJson.optInt("bCount");
            int c = levelJson.optInt("cCount");
            int d = levelJson.optInt("dCount");
            // A zero sum takes the else branch, which avoids dividing by zero and draws no chart.
            int sum = a+b+c+d;
            if(sum != 0) {
            float aRate = (float) (levelJson.optInt("aCount") * 1.0 / sum);
            // Formatting and then parsing rounds to two decimals. A whole value such as 50 formats
            // as "50" and parses back to 50.0, so the text shows "50.0%".
            aRate = StringUtils.parseFloat(df.format(aRate * 100), 0.0f);
            float bRate =  (float) (levelJson.optInt("bCount") * 1.0 / sum);
            bRate = StringUtils.parseFloat(df.format(bRate * 100), 0.0f);
            float cRate =  (float) (levelJson.optInt("cCount") * 1.0 / sum);
            cRate = StringUtils.parseFloat(df.format(cRate * 100), 0.0f);
            float dRate =  (float) (levelJson.optInt("dCount") * 1.0 / sum);
            dRate = StringUtils.parseFloat(df.format(dRate * 100), 0.0f);
            tv_des.setText("班级平均分为"+avGrade + "分,文章平均朗读时长"+audioTime +"s");
            tv_great.setText("    优秀—"+aRate + "%");
            tv_good.setText("    良好—"+bRate + "%");
            tv_ok.setText("    及格—"+cRate + "%");
            tv_bad.setText("    不及格—"+dRate + "%");
            // Created anew on each successful parse and added to the emptied ll_circle at full
            // size.
            PieChartView pieview = new PieChartView(NetworkUtils.getApplicationContext());
            data.add(new PieData("",aRate+"%",aRate, Color.parseColor("#33c586")));
            data.add(new PieData("",bRate+"%",bRate,Color.parseColor("#297fdf")));
            data.add(new PieData("",cRate+"%",cRate,Color.parseColor("#ffb84a")));
            data.add(new PieData("",dRate+"%",dRate,Color.parseColor("#ef4349")));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pieview.initView(data, 0, null);
            ll_circle.addView(pieview, layoutParams);
            }else{
                // The average shows as 0.0 here whatever avGrade holds.
                tv_des.setText("班级平均分为0.0分,文章平均朗读时长"+audioTime +"s");
                tv_great.setText("    优秀—0.0%");
                tv_good.setText("    良好—0.0%");
                tv_ok.setText("    及格—0.0%");
                tv_bad.setText("    不及格—0.0%");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the per-item results and, on a non-empty body, rebuilds vos, fills it from the JSON
     * and redraws the 19 rows. Uses the same network check, spinner handling and failure toast as
     * initData.
     */
    private void httpRequest() {
        mLoadingView.loadView();
        mLoadingView.startLoadingView();

        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(NetworkUtils.getApplicationContext(), "网络连接不可用,请连接网络!");
            mLoadingView.stopLoadingView();
            return;
        }


        RequestParams params = new RequestParams();
        params.put("workid", mCurHomeworkId);
        params.put("classid", mCurrentWorkInfo.getClassId());
        params.put("voiceType", "3");
        String url = UrlFactoryEx.getAudioReport();

        // This path replaces both the URL and the parameters, so voiceType is dropped and the id
        // key becomes homeworkid.
        if(isLanHw){
            url = UrlFactoryEx.getReportRate();
            params = new RequestParams();
            params.put("homeworkid", mCurHomeworkId);
            params.put("classid", mCurrentWorkInfo.getClassId());
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!StringUtils.isEmpty(result)) {
                    // Clearing before createListData keeps the list at exactly 19 rows across
                    // repeated loads, so the fixed indices in parseJsonData and setData hit fresh
                    // labels.
                    vos.clear();
                    createListData();
                    parseJsonData(result);
                    // Runs even when parseJsonData stopped early, showing whatever each row holds.
                    setData(vos);
                } else {
                    fail(result);
                }

                mLoadingView.stopLoadingView();
            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(mContext, "数据获取失败，请重试");
            }
        });
    }

    /**
     * Walks detailInfo.cerSectionList: section 0 fills rows from index 0, section 1 from index 7
     * and any later section from index 15. detailInfo is read as a string and parsed again, which
     * works whether the server sends JSON text or a nested object, since optString renders an
     * object as JSON.
     */
    private void parseJsonData(String result){
        df2 = new DecimalFormat(".#");
        try {
            JSONObject jsonObject = new JSONObject(result);
            String  detailInfo = jsonObject.optString("detailInfo");
            JSONObject detailInfoJson  = new JSONObject(detailInfo);
            JSONArray cerSectionListArray = detailInfoJson.getJSONArray("cerSectionList");
            for (int i = 0; i < cerSectionListArray.length(); i++) {
                JSONObject jsContent = cerSectionListArray.getJSONObject(i);
                JSONArray cerCellListArray = jsContent.optJSONArray("cerCellList");
                // Cell 0 of each section is never read; cell j+1 fills row offset j. Example: in
                // section 1, cell 3 gives j = 2 and lands at vos index 9. An empty cell list gives
                // a bound of -1 and no iterations.
                for (int j = 0; j < cerCellListArray.length()-1; j++){
                    JSONObject cerCellListJsonObject = cerCellListArray.getJSONObject(j+1);
                    String cerCellWord = cerCellListJsonObject.optString("cerCellWord");
                    // Any exception ends the whole parse, and rows not yet reached keep their
                    // content. Causes include a missing cerCellList or an index past row 18. An
                    // empty or non-numeric cerCellResultNum counts as 0.
                    float cerCellResultNum =StringUtils.parseFloat(cerCellListJsonObject.optString("cerCellResultNum"), 0.0F);
                    CnReportVo vo;
                    if(i==0){
                        vo = vos.get(j);
                        vo.setContent(cerCellWord);
                        vo.setScore(cerCellResultNum);
                    }else if(i==1){
                        vo = vos.get(j+7);
                        vo.setContent(cerCellWord);
                        vo.setScore(cerCellResultNum);
                    }else{
                        vo = vos.get(j+15);
                        vo.setContent(cerCellWord);
                        vo.setScore(cerCellResultNum);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes each row's label, content and score into its three text views. Empty content shows
     * "/". A score equal to 1E5F shows "0" with no percent sign. Any other score is rounded by df2
     * to one decimal and given a "%" suffix. Expects vos to hold at least 19 entries and df2 to be
     * set.
     */
    private void setData(ArrayList<CnReportVo> vos){
        CnReportVo vo1 = vos.get(0);
        CnReportVo vo2 = vos.get(1);
        CnReportVo vo3 = vos.get(2);
        CnReportVo vo4 = vos.get(3);
        CnReportVo vo5 = vos.get(4);
        CnReportVo vo6 = vos.get(5);
        CnReportVo vo7 = vos.get(6);
        CnReportVo vo9 = vos.get(7);
        CnReportVo vo10 = vos.get(8);
        CnReportVo vo11 = vos.get(9);
        CnReportVo vo12 = vos.get(10);
        CnReportVo vo13 = vos.get(11);
        CnReportVo vo14 = vos.get(12);
        CnReportVo vo15 = vos.get(13);
        CnReportVo vo16= vos.get(14);
        CnReportVo vo18 = vos.get(15);
        CnReportVo vo19 = vos.get(16);
        CnReportVo vo20 = vos.get(17);
        CnReportVo vo21 = vos.get(18);
        tv1.setText(vo1.getSentence());
        tv2.setText(vo2.getSentence());
        tv3.setText(vo3.getSentence());
        tv4.setText(vo4.getSentence());
        tv5.setText(vo5.getSentence());
        tv6.setText(vo6.getSentence());
        tv7.setText(vo7.getSentence());
        tv9.setText(vo9.getSentence());
        tv10.setText(vo10.getSentence());
        tv11.setText(vo11.getSentence());
        tv12.setText(vo12.getSentence());
        tv13.setText(vo13.getSentence());
        tv14.setText(vo14.getSentence());
        tv15.setText(vo15.getSentence());
        tv16.setText(vo16.getSentence());
        tv18.setText(vo18.getSentence());
        tv19.setText(vo19.getSentence());
        tv20.setText(vo20.getSentence());
        tv21.setText(vo21.getSentence());
        if(StringUtils.isEmpty(vo1.getContent())) {
            tv01.setText("/");
        }else{tv01.setText(vo1.getContent());}
        if(vo1.getScore() == 1E5F )
        {tv02.setText("0");}else{tv02.setText(StringUtils.parseFloat(df2.format(vo1.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo2.getContent())) {
            tv221.setText("/");
        }else{tv221.setText(vo2.getContent());}
        if(vo2.getScore() == 1E5F )
        {tv222.setText("0");}else{tv222.setText(StringUtils.parseFloat(df2.format(vo2.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo3.getContent())) {
            tv31.setText("/");
        }else{tv31.setText(vo3.getContent());}
        if(vo3.getScore() == 1E5F )
        {tv32.setText("0");}else{tv32.setText(StringUtils.parseFloat(df2.format(vo3.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo4.getContent())) {
            tv41.setText("/");
        }else{tv41.setText(vo4.getContent());}
        if(vo4.getScore() == 1E5F )
        {tv42.setText("0");}else{tv42.setText(StringUtils.parseFloat(df2.format(vo4.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo5.getContent())) {
            tv51.setText("/");
        }else{tv51.setText(vo5.getContent());}
        if(vo5.getScore() == 1E5F )
        {tv52.setText("0");}else{tv52.setText(StringUtils.parseFloat(df2.format(vo5.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo6.getContent())) {
            tv61.setText("/");
        }else{tv61.setText(vo6.getContent());}
        if(vo6.getScore() == 1E5F )
        {tv62.setText("0");}else{tv62.setText(StringUtils.parseFloat(df2.format(vo6.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo7.getContent())) {
            tv71.setText("/");
        }else{tv71.setText(vo7.getContent());}
        if(vo7.getScore() == 1E5F )
        {tv72.setText("0");}else{tv72.setText(StringUtils.parseFloat(df2.format(vo7.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo9.getContent())) {
            tv91.setText("/");
        }else{tv91.setText(vo9.getContent());}
        if(vo9.getScore() == 1E5F )
        {tv92.setText("0");}else{tv92.setText(StringUtils.parseFloat(df2.format(vo9.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo10.getContent())) {
            tv101.setText("/");
        }else{tv101.setText(vo10.getContent());}
        if(vo10.getScore() == 1E5F )
        {tv102.setText("0");}else{tv102.setText(StringUtils.parseFloat(df2.format(vo10.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo11.getContent())) {
            tv111.setText("/");
        }else{tv111.setText(vo11.getContent());}
        if(vo11.getScore() == 1E5F )
        {tv112.setText("0");}else{tv112.setText(StringUtils.parseFloat(df2.format(vo11.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo12.getContent())) {
            tv121.setText("/");
        }else{tv121.setText(vo12.getContent());}
        if(vo12.getScore() == 1E5F )
        {tv122.setText("0");}else{tv122.setText(StringUtils.parseFloat(df2.format(vo12.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo13.getContent())) {
            tv131.setText("/");
        }else{tv131.setText(vo13.getContent());}
        if(vo13.getScore() == 1E5F )
        {tv132.setText("0");}else{tv132.setText(StringUtils.parseFloat(df2.format(vo13.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo14.getContent())) {
            tv141.setText("/");
        }else{tv141.setText(vo14.getContent());}
        if(vo14.getScore() == 1E5F )
        {tv142.setText("0");}else{tv142.setText(StringUtils.parseFloat(df2.format(vo14.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo15.getContent())) {
            tv151.setText("/");
        }else{tv151.setText(vo15.getContent());}
        if(vo15.getScore() == 1E5F )
        {tv152.setText("0");}else{tv152.setText(StringUtils.parseFloat(df2.format(vo15.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo16.getContent())) {
            tv161.setText("/");
        }else{tv161.setText(vo16.getContent());}
        if(vo16.getScore() == 1E5F )
        {tv162.setText("0");}else{tv162.setText(StringUtils.parseFloat(df2.format(vo16.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo18.getContent())) {
            tv181.setText("/");
        }else{tv181.setText(vo18.getContent());}
        if(vo18.getScore() == 1E5F )
        {tv182.setText("0");}else{tv182.setText(StringUtils.parseFloat(df2.format(vo18.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo19.getContent())) {
            tv191.setText("/");
        }else{tv191.setText(vo19.getContent());}
        if(vo19.getScore() == 1E5F )
        {tv192.setText("0");}else{tv192.setText(StringUtils.parseFloat(df2.format(vo19.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo20.getContent())) {
            tv201.setText("/");
        }else{tv201.setText(vo20.getContent());}
        if(vo20.getScore() == 1E5F )
        {tv202.setText("0");}else{tv202.setText(StringUtils.parseFloat(df2.format(vo20.getScore()), 0.0f)+"%");}
        if(StringUtils.isEmpty(vo21.getContent())) {
            tv211.setText("/");
        }else{tv211.setText(vo21.getContent());}
        if(vo21.getScore() == 1E5F )
        {tv212.setText("0");}else{tv212.setText(StringUtils.parseFloat(df2.format(vo21.getScore()), 0.0f)+"%");}
    }

    /**
     * Inflates the report layout without a parent, binds every widget to its field and adds the
     * root as this view's child. Must run before any request method, since they all use
     * mLoadingView and the text views.
     */
    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_cn_report, null);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        ll_circle = (LinearLayout) mRootView.findViewById(R.id.ll_circle);
        tv1 = (TextView)mRootView.findViewById(R.id.tv1);
        tv01 = (TextView)mRootView.findViewById(R.id.tv01);
        tv02 = (TextView)mRootView.findViewById(R.id.tv02);
        tv2 = (TextView)mRootView.findViewById(R.id.tv2);
        tv221 = (TextView)mRootView.findViewById(R.id.tv221);
        tv222 = (TextView)mRootView.findViewById(R.id.tv222);
        tv3 = (TextView)mRootView.findViewById(R.id.tv3);
        tv31 = (TextView)mRootView.findViewById(R.id.tv31);
        tv32 = (TextView)mRootView.findViewById(R.id.tv32);
        tv4 = (TextView)mRootView.findViewById(R.id.tv4);
        tv41 = (TextView)mRootView.findViewById(R.id.tv41);
        tv42 = (TextView)mRootView.findViewById(R.id.tv42);
        tv5 = (TextView)mRootView.findViewById(R.id.tv5);
        tv51 = (TextView)mRootView.findViewById(R.id.tv51);
        tv52 = (TextView)mRootView.findViewById(R.id.tv52);
        tv6 = (TextView)mRootView.findViewById(R.id.tv6);
        tv61 = (TextView)mRootView.findViewById(R.id.tv61);
        tv62 = (TextView)mRootView.findViewById(R.id.tv62);
        tv7 = (TextView)mRootView.findViewById(R.id.tv7);
        tv71 = (TextView)mRootView.findViewById(R.id.tv71);
        tv72 = (TextView)mRootView.findViewById(R.id.tv72);
        tv9 = (TextView)mRootView.findViewById(R.id.tv9);
        tv91 = (TextView)mRootView.findViewById(R.id.tv91);
        tv92 = (TextView)mRootView.findViewById(R.id.tv92);
        tv10 = (TextView)mRootView.findViewById(R.id.tv10);
        tv101 = (TextView)mRootView.findViewById(R.id.tv101);
        tv102 = (TextView)mRootView.findViewById(R.id.tv102);
        tv11 = (TextView)mRootView.findViewById(R.id.tv11);
        tv111 = (TextView)mRootView.findViewById(R.id.tv111);
        tv112 = (TextView)mRootView.findViewById(R.id.tv112);
        tv12 = (TextView)mRootView.findViewById(R.id.tv12);
        tv121 = (TextView)mRootView.findViewById(R.id.tv121);
        tv122 = (TextView)mRootView.findViewById(R.id.tv122);
        tv13 = (TextView)mRootView.findViewById(R.id.tv13);
        tv131 = (TextView)mRootView.findViewById(R.id.tv131);
        tv132 = (TextView)mRootView.findViewById(R.id.tv132);
        tv14 = (TextView)mRootView.findViewById(R.id.tv14);
        tv141 = (TextView)mRootView.findViewById(R.id.tv141);
        tv142 = (TextView)mRootView.findViewById(R.id.tv142);
        tv15 = (TextView)mRootView.findViewById(R.id.tv15);
        tv151 = (TextView)mRootView.findViewById(R.id.tv151);
        tv152 = (TextView)mRootView.findViewById(R.id.tv152);
        tv16 = (TextView)mRootView.findViewById(R.id.tv16);
        tv161 = (TextView)mRootView.findViewById(R.id.tv161);
        tv162 = (TextView)mRootView.findViewById(R.id.tv162);
        tv18 = (TextView)mRootView.findViewById(R.id.tv18);
        tv181 = (TextView)mRootView.findViewById(R.id.tv181);
        tv182 = (TextView)mRootView.findViewById(R.id.tv182);
        tv19 = (TextView)mRootView.findViewById(R.id.tv19);
        tv191 = (TextView)mRootView.findViewById(R.id.tv191);
        tv192 = (TextView)mRootView.findViewById(R.id.tv192);
        tv20 = (TextView)mRootView.findViewById(R.id.tv20);
        tv201 = (TextView)mRootView.findViewById(R.id.tv201);
        tv202 = (TextView)mRootView.findViewById(R.id.tv202);
        tv21 = (TextView)mRootView.findViewById(R.id.tv21);
        tv211 = (TextView)mRootView.findViewById(R.id.tv211);
        tv212 = (TextView)mRootView.findViewById(R.id.tv212);
        tv_des = (TextView)mRootView.findViewById(R.id.tv_des);
        tv_great = (TextView)mRootView.findViewById(R.id.tv_great);
        // The three lower level fields bind to ids that end in 1.
        tv_good = (TextView)mRootView.findViewById(R.id.tv_good1);
        tv_ok= (TextView)mRootView.findViewById(R.id.tv_ok1);
        tv_bad= (TextView)mRootView.findViewById(R.id.tv_bad1);

        addView(mRootView);
    }

    /**
     * 处理消息
     * @param context
     * @param what
     * @param obj
     */
    public void handleMsg(Context context, int what, Object obj) {

        // Only the one listed message code is handled and all others are ignored. obj must be
        // non-null, since its toString is parsed as JSON.
        switch (what) {
            case 2102787:

                // Replaced before parsing, so after a JSON error the work info is fresh with no
                // class id set here, while mCurHomeworkId keeps its old value.
                mCurrentWorkInfo = new AnalysisInfo();
                JSONObject json;
                try {
                    json = new JSONObject(obj.toString());
                    mCurHomeworkId = json.optString("workid", "");
                    mCurrentWorkInfo.setClassId(json.optString("classid", ""));
                    int allCount  =  json.optInt("totalcount", 0);
                    // optInt truncates, so an avgrade of 86.5 displays as 86, and a missing key
                    // shows 0.
                    avGrade = String.valueOf(json.optInt("avgrade", 0));
                    mCurrentWorkInfo.setTotalStuCount(allCount);
                    count = String.valueOf(mCurrentWorkInfo.getTotalStuCount());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // Both requests run even after a JSON error, using whatever ids were set.
                initData();
                httpRequest();
                break;

            default:
                break;
        }
    }


    /**
     * Sends the work id to getMcvCount and does not store the body. A response code of 1 only
     * stops the spinner; any other code goes through fail and shows the retry toast. Unlike the
     * other requests, it skips the network check and never starts the spinner.
     */
    public void httpMcvCount(){
        String url = UrlFactoryEx.getMcvCount();
        RequestParams params = new RequestParams();
        params.put("workid", mCurHomeworkId);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {

                if(CommonJsonParse.getRequestCode(result) == 1){
                    mLoadingView.stopLoadingView();
                }else{
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(mContext, "数据获取失败，请重试");
            }
        });
    }
}
