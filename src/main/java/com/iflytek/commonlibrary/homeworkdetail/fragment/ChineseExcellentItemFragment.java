/*
 * Shows one student's Chinese read-aloud evaluation. It fetches the record for the student's shwid
 * and a main id, then fills a list header with the total score, level text, stars, progress ring,
 * four dimension scores, a recording list and a per-category pronunciation report, while the list
 * body shows word-by-word results. Data flows from the newInstance arguments through onCreate to
 * getDataFromNet, whose HTTP callback hands the response to onSuccess, which runs parseDataJson
 * and then showReportView. parseDataJson fills the shared fields reportVos and urls using the
 * category templates from createListData, and showReportView reads reportVos back to build the
 * report rows and the three diagnoses. Players created by AudioAdapter are collected in
 * audioPlayViews and released in onDestroy.
 */
package com.iflytek.commonlibrary.homeworkdetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentListHelper;
import com.iflytek.commonlibrary.homeworkdetail.adapter.VoiceCnSentenceAdapter;
import com.iflytek.commonlibrary.homeworkdetail.vo.CnReportBean;
import com.iflytek.homework.module.readanalysis.en_report.CnReportModel;
import com.iflytek.homework.module.readanalysis.en_report.ReportCnDataVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.commonlibrary.homeworkdetail.voicedetail.AudioModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.speech.media.AudioPlayView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:优秀作业 的每一项详情   语文
 */

public class ChineseExcellentItemFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * strings.
     */
    private static final String EXTRA_STU_INFO = "info";
    private static final String EXTRA_MAIN_ID = "mainId";

    private MarqueeTextView mCenterTitle;
    private ImageButton mFh;
    private LoadingView mLoadingView;
    private TextView mTvScore;
    private TextView mTvLevel;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private TextView mTvSheng;
    private TextView mTvYun;
    private TextView mTvSpeak;
    private ListView mListContent;
    private LinearLayout content_lly;
    /**
     * One entry per report section (initials, finals, tones), rebuilt by parseDataJson and read by
     * showReportView.
     */
    private ArrayList<CnReportBean> reportVos = new ArrayList<>();
    private AudioPlayView audioplayview;
    private CricleProgressBig progress;//总进度
    private ExcellentWriter mStuInfo;
    private Button mFinish;
    private VoiceCnSentenceAdapter adapter;
    /**
     * Running sums of row percents for the first, second and last report sections; showReportView
     * resets them to 0 and divides them by 7, 8 and 4.
     */
    private float shPercent;
    private float yunPercent;
    private float tonePercent = 0;
    /**
     * Row list of the section currently being parsed; parseDataJson replaces it with a new list
     * for each section, so each CnReportBean keeps its own rows.
     */
    private ArrayList<ReportCnDataVo> vos;
    /**
     * Recordings parsed from the response, one per answer resource, read by AudioAdapter.
     */
    private List<AudioModel> urls = new ArrayList<>();
    /**
     * Every player inflated by an AudioViewHolder, kept so onDestroy can release each one.
     */
    private List<AudioPlayView> audioPlayViews = new ArrayList<>();

    private AllSizeListView list_audio;
    private TextView mTvIntege;
    private TextView mTvFlu;
    private TextView mTvStandard;
    private TextView mTvAccurate;
    private String mainId;
    /**
     * Total score shown as the header number; the cerScore from the detail JSON drives the level
     * text, stars and progress ring instead.
     */
    private double stuMainScore;

    /**
     * Stores the student info and main id as fragment arguments, so onCreate reads them back
     * through getArguments, also after the framework recreates the fragment.
     */
    public static ChineseExcellentItemFragment newInstance(ExcellentWriter stuInfo, String mainId) {
        ChineseExcellentItemFragment fragment = new ChineseExcellentItemFragment();
        Bundle data = new Bundle();
        data.putSerializable(EXTRA_STU_INFO, stuInfo);
        data.putString(EXTRA_MAIN_ID, mainId);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to a parent; the framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_cnevaluatedetailshell, null, false);
        initView(view);
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, no field is read and no request is sent from here, so mStuInfo stays
        // null.
        Bundle args = getArguments();
        if (args != null) {
            mStuInfo = (ExcellentWriter) args.getSerializable(EXTRA_STU_INFO);
            mainId = args.getString(EXTRA_MAIN_ID);
            //请求服务器数据
            getDataFromNet();
        }
    }


    private void initView(View view) {
        view.findViewById(R.id.head_ll).setVisibility(View.GONE);
        mListContent = (ListView) view.findViewById(R.id.list_content);
        // The header holds score, stars, progress, dimension scores, recordings and report, so all
        // of them scroll with the word list; it is added before any adapter is set, which older
        // ListView versions require.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_cn_evaluate_detail_shell, null);
        mListContent.addHeaderView(headerView);

        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mLoadingView.loadView();

        // Every score and report widget is looked up in the header view, not in the outer layout.
        mTvScore = (TextView) headerView.findViewById(R.id.tv_score);
        mTvLevel = (TextView) headerView.findViewById(R.id.tv_level);
        star1 = (ImageView) headerView.findViewById(R.id.star1);
        star2 = (ImageView) headerView.findViewById(R.id.star2);
        star3 = (ImageView) headerView.findViewById(R.id.star3);

        progress = (CricleProgressBig) headerView.findViewById(R.id.simi_cirle);
        mTvSheng = (TextView) headerView.findViewById(R.id.tv_sheng);
        mTvYun = (TextView) headerView.findViewById(R.id.tv_yun);
        mTvSpeak = (TextView) headerView.findViewById(R.id.tv_speak);

        content_lly = (LinearLayout) headerView.findViewById(R.id.content_lly);
        list_audio = (AllSizeListView) headerView.findViewById(R.id.list_audio);
        mTvIntege = (TextView) headerView.findViewById(R.id.tv_intege);
        mTvFlu = (TextView) headerView.findViewById(R.id.tv_flu);
        mTvStandard = (TextView) headerView.findViewById(R.id.tv_standard);
        mTvAccurate = (TextView) headerView.findViewById(R.id.tv_accurate);

        startLoading();

        // Sends the request again now that the header views exist; the call from onCreate ran
        // before these fields were assigned.
        getDataFromNet();

    }

    private void getDataFromNet() {

        // shwid is sent as text by concatenating it with an empty string; mainid is sent as
        // received.
        RequestParams mParams = new RequestParams();
        mParams.put("shwid", mStuInfo.getShwid() + "");
        mParams.put("mainid", mainId);

        // Both callbacks stop the loading view first and touch the UI only while getContext() is
        // non-null, that is, while the fragment is attached.
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactory.getReadWorkMainInfo(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void fail(String result) {
                        // stopLoading checks mLoadingView for null, which covers a response that
                        // arrives before initView has assigned it.
                        stopLoading();
                        if (getContext() != null) {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(String result) {

                        stopLoading();
                        if (getContext() != null) {
                            onSuccess(result);
                        }
                    }
                });

    }

    /**
     * 请求成功后解析并展示
     */
    private void onSuccess(String result) {

        // Only request code 1 counts as success; any other code shows the parse-failure toast and
        // leaves the view unchanged.
        if (CommonJsonParse.getRequestCode(result) == 1) {

            parseDataJson(result);
            // Runs even when parseDataJson returned early or caught an exception; with reportVos
            // empty, all three sums stay 0 and each diagnosis falls to its last, most severe
            // branch.
            showReportView();
        } else {
            Toast.makeText(getActivity(), "解析数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    // Json数据解析
    private void parseDataJson(String result) {
        // Cleared first so a repeated response replaces rather than appends; if detail is empty
        // the method returns right after, leaving both lists empty.
        reportVos.clear();
        urls.clear();

        ArrayList<EnTextDetaliVo> datas = new ArrayList<>();
        try {

            JSONObject json = new JSONObject(result);
            JSONObject obj = null;

            // The detail field is itself a JSON string nested inside data, so it is parsed a
            // second time into obj.
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                String detail = dataJson.optString("detail");
                if (TextUtils.isEmpty(detail)) {

                    return;
                }
                obj = new JSONObject(detail);
            }


            // Each missing score defaults to 0.
            int phone_score = obj.optInt("phone_score", 0);
            int fluency_score = obj.optInt("fluency_score", 0);
            int integrity_score = obj.optInt("integrity_score", 0);
            int tone_score = obj.optInt("tone_score", 0);
            int cerScore = obj.optInt("cerScore", 0);

            // Dimension scores are shown before the answer part is checked, so they appear even
            // when stuCardMainAnswerVo is absent; everything from the total score on needs that
            // object.
            setWeiDuValue(phone_score, fluency_score, integrity_score, tone_score);

            JSONObject stuCardMainAnswerVoJson = dataJson.optJSONObject("stuCardMainAnswerVo");

            if (stuCardMainAnswerVoJson != null) {
                // optDouble returns NaN when the key is missing, and that value is what gets
                // formatted for display.
                stuMainScore = stuCardMainAnswerVoJson.optDouble("stuMainScore");//总分数
                JSONArray stuCardSubAnswerVo = stuCardMainAnswerVoJson.optJSONArray("stuCardSubAnswerVo");
                int length1 = stuCardSubAnswerVo == null ? 0 : stuCardSubAnswerVo.length();
                for (int stuCardindex = 0; stuCardindex < length1; stuCardindex++) {
                    JSONObject object = stuCardSubAnswerVo.optJSONObject(stuCardindex);
                    // Overwrites the field with each sub-answer's mainId, so after the loop it
                    // holds the last one's value, which any later request sends.
                    mainId = object.optString("mainId");

                    JSONArray stuAnswerResource = object.optJSONArray("stuAnswerResource");
                    int length2 = stuAnswerResource == null ? 0 : stuAnswerResource.length();
                    // Each answer resource becomes one AudioModel, so urls holds every resource of
                    // every sub-answer in order.
                    for (int stuAnsindex = 0; stuAnsindex < length2; stuAnsindex++) {

                        JSONObject optJSONObject = stuAnswerResource.optJSONObject(stuAnsindex);
                        String sourcePath = optJSONObject.optString("sourcePath");//语音地址
                        int totalTime = optJSONObject.optInt("totalTime");

                        //语音绑定
                        AudioModel model = new AudioModel();
                        //设置地址
                        model.setAudioUrl(sourcePath);
                        //设置时长
                        model.setAudiotimeLen(totalTime);

                        urls.add(model);

                    }


                }


                // The total score is set only after all recordings are collected, and it runs
                // before any sentence parsing that might throw.
                setTotalScoreAndLevel(cerScore, stuMainScore);

                JSONArray cerSentenceList = obj.optJSONArray("cerSentenceList");
                // Cells from all sentences are flattened into one list, one EnTextDetaliVo per
                // cell, in sentence then cell order.
                for (int cerSentenceListIndex = 0; cerSentenceList != null && cerSentenceListIndex < cerSentenceList.length(); cerSentenceListIndex++) {
                    JSONObject cerSenObj = cerSentenceList.getJSONObject(cerSentenceListIndex);

                    JSONArray cerCellList = cerSenObj.optJSONArray("cerCellList");

                    for (int cerCellListIndex = 0; cerCellList != null && cerCellListIndex < cerCellList.length(); cerCellListIndex++) {
                        JSONObject cerCellObject = cerCellList.getJSONObject(cerCellListIndex);

                        String cerCellWordStatus = cerCellObject.optString("cerCellWordStatus");//状态
                        String cerCellResultNum = cerCellObject.optString("cerCellResultNum");//等级
                        String cerCellWord = cerCellObject.optString("cerCellWord");//每句话

                        EnTextDetaliVo vo = new EnTextDetaliVo(cerCellWord, String.valueOf(cerCellResultNum), cerCellWordStatus);
                        datas.add(vo);

                    }

                }
                //获得报告的json
                JSONArray cerSectionList = obj.optJSONArray("cerSectionList");

                // Sections are matched to templates by position only; the section name from the
                // JSON does not pick the template.
                for (int k = 0; cerSectionList != null && k < cerSectionList.length(); k++) {

                    // Section k gets a fresh list filled from its template: index 0 gives 7
                    // initial rows, 1 gives 8 final rows, any other index gives 4 tone rows.
                    vos = new ArrayList<>();
                    createListData(k);


                    // getJSONObject throws when the entry is missing or not an object, which ends
                    // the parse through the catch below.
                    JSONObject cerSectionJsonObject = cerSectionList.getJSONObject(k);
                    JSONArray cerCellListJsonArray = cerSectionJsonObject.optJSONArray("cerCellList");

                    String cerSectionName = cerSectionJsonObject.optString("cerSectionName");

                    // Cell 0 of each section is skipped, so cell x fills template row x-1. A
                    // section with more cells than its template has rows throws, and the catch
                    // below ends the parse there with the sections built so far kept. A missing
                    // cell list leaves the section's rows as the template made them.
                    for (int x = 1; cerCellListJsonArray != null && x < cerCellListJsonArray.length(); x++) {
                        JSONObject jsonObject2 = cerCellListJsonArray.getJSONObject(x);
                        String cerCellWord = jsonObject2.optString("cerCellWord");
                        // An empty or non-numeric score counts as 0.
                        float cerCellResultNum = StringUtils.parseFloat(jsonObject2.optString("cerCellResultNum"), 0.0F);

                        //修改值
                        ReportCnDataVo vo = vos.get(x - 1);
                        vo.setContent(cerCellWord);
                        vo.setPercent(cerCellResultNum);

                    }

                    // The section name is stored with its rows and later shown as that section's
                    // title row.
                    CnReportBean reportbean = new CnReportBean(cerSectionName, vos);
                    reportVos.add(reportbean);

                }

                //适配单词详情
                setSenAdapter(datas);
                //设置音频集合适配器
                list_audio.setAdapter(new AudioAdapter());
            }


        } catch (Exception e) {

            // A failure is only printed; fields keep whatever was parsed before it, and onSuccess
            // still calls showReportView.
            e.printStackTrace();
        }
    }

    //总分和等级情况
    private void setTotalScoreAndLevel(int cerScore, double stuMainScore) {
        // The total is converted to float and formatted by CommonUtils.getNumber with 1 as its
        // second argument.
        mTvScore.setText(String.valueOf(CommonUtils.getNumber((float) stuMainScore, 1)));
        // Thresholds are checked from the top, so a boundary value goes to the higher band: 80
        // gives "非常棒的朗读", while 79 gives "还不错嘛，加油".
        if (cerScore >= 90) {
            mTvLevel.setText("你的声音让我陶醉");
        } else if (cerScore >= 80) {
            mTvLevel.setText("非常棒的朗读");
        } else if (cerScore >= 70) {
            mTvLevel.setText("还不错嘛，加油");
        } else if (cerScore >= 60) {
            mTvLevel.setText("继续努力，加油");
        } else {
            mTvLevel.setText("啊哦，要加油了哦");
        }

        showStar(cerScore);

        //设置进度
        progress.setScore(cerScore);
    }

    //显示几颗星
    private void showStar(int cerScore) {
        //星级

        if (cerScore >= 0) {
            // Each 10-point band from 40 up adds half a star: 85 gives two full stars and a half,
            // 65 one full and one half, 45 a single half star. Resource 0 removes the background.
            // A negative score matches no branch and leaves the stars as they were.
            if (cerScore >= 90) {
                star1.setBackgroundResource(R.drawable.all_star_wihte);
                star2.setBackgroundResource(R.drawable.all_star_wihte);
                star3.setBackgroundResource(R.drawable.all_star_wihte);
            } else if (cerScore >= 80) {
                star1.setBackgroundResource(R.drawable.all_star_wihte);
                star2.setBackgroundResource(R.drawable.all_star_wihte);
                star3.setBackgroundResource(R.drawable.half_star);
            } else if (cerScore >= 70) {
                star1.setBackgroundResource(R.drawable.all_star_wihte);
                star2.setBackgroundResource(R.drawable.all_star_wihte);
                star3.setBackgroundResource(0);
            } else if (cerScore >= 60) {
                star1.setBackgroundResource(R.drawable.all_star_wihte);
                star2.setBackgroundResource(R.drawable.half_star);
                star3.setBackgroundResource(0);
            } else if (cerScore >= 50) {
                star1.setBackgroundResource(R.drawable.all_star_wihte);
                star2.setBackgroundResource(0);
                star3.setBackgroundResource(0);
            } else if (cerScore >= 40) {
                star1.setBackgroundResource(R.drawable.half_star);
                star2.setBackgroundResource(0);
                star3.setBackgroundResource(0);
            } else {
                star1.setBackgroundResource(0);
                star2.setBackgroundResource(0);
                star3.setBackgroundResource(0);
            }
        }
    }

    //设置完整度 流利度 准度 标准度
    private void setWeiDuValue(int phone_score, int fluency_score, int integrity_score, int tone_score) {

        // Integrity goes to tv_intege, fluency to tv_flu, phone score to tv_standard and tone
        // score to tv_accurate, each with the 分 suffix.
        mTvIntege.setText(integrity_score + "分");
        mTvFlu.setText(fluency_score + "分");
        mTvStandard.setText(phone_score + "分");
        mTvAccurate.setText(tone_score + "分");


    }

    //设置逐字详情适配器
    private void setSenAdapter(ArrayList<EnTextDetaliVo> cnDatas) {
        // The list is handed over only when the adapter is first created; later calls just notify
        // that adapter.
        if (adapter == null) {
            adapter = new VoiceCnSentenceAdapter(getContext(), cnDatas);
            mListContent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //报告
    private void showReportView() {
        // Removes the previous rows so a second call does not stack a new report under the old
        // one.
        content_lly.removeAllViews();

        // 每次展示重新累计各类别得分
        shPercent = 0;
        yunPercent = 0;
        tonePercent = 0;

        // Flat list in which each section adds a title model followed by its rows; with the three
        // templates, titles sit at indices 0, 8 and 17 and rows at 1–7, 9–16 and 18–21.
        ArrayList<CnReportModel> models = new ArrayList<>();
        for (int i = 0; i < reportVos.size(); i++) {
            CnReportBean cnReportBean = reportVos.get(i);
            // Title models carry the section name, empty words and percent 0; the true flag marks
            // them as titles for the layout loop.
            CnReportModel model = new CnReportModel(cnReportBean.getTitleName(), "", 0, true);
            models.add(model);
            ArrayList<ReportCnDataVo> vos = cnReportBean.getReportVos();
            for (int j = 0; j < vos.size(); j++) {
                ReportCnDataVo cnReportVo = vos.get(j);
                CnReportModel model2 = new CnReportModel(cnReportVo.getSentence(), cnReportVo.getContent(), cnReportVo.getPercent(), false);
                models.add(model2);
                //判断打分 做诊断
                float percent = cnReportVo.getPercent();
                // Section position picks the bucket: 0 for initials, 1 for finals, the last
                // section for tones. A row above 100 is left out of the sum but still counted in
                // the fixed divisors below.
                if (i == 0 && percent <= 100) {
                    shPercent += cnReportVo.getPercent();
                } else if (i == 1 && percent <= 100) {
                    yunPercent += cnReportVo.getPercent();
                } else if (i == reportVos.size() - 1 && percent <= 100) {
                    tonePercent += cnReportVo.getPercent();
                }
            }
        }

        //添加到布局中
        for (int index = 0; index < models.size(); index++) {
            CnReportModel reportModel = models.get(index);
            // A title view and a content view are both inflated for every model; only the one
            // matching the model type is added.
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_title, null);

            TextView title_name = (TextView) titleView.findViewById(R.id.title_name);
            TextView tv_type_eval = (TextView) titleView.findViewById(R.id.tv_type_eval);

            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.adaptet_cn_content_report_detail, null);
            TextView tv_type = (TextView) contentView.findViewById(R.id.tv_type_content);
            TextView tv_word = (TextView) contentView.findViewById(R.id.tv_word_content);
            TextView tv_evaluate = (TextView) contentView.findViewById(R.id.tv_evaluate_content);
            View view_line = contentView.findViewById(R.id.view_line);
            View view_line2 = contentView.findViewById(R.id.view_line2);

            if (reportModel.isTitle()) {

                title_name.setText(reportModel.getType());

                content_lly.addView(titleView);

                // 0  声母    8  韵母     17  声调类别
                if (index == 0) {
                    tv_type_eval.setText("声母类别");
                } else if (index == 8) {
                    tv_type_eval.setText("韵母类别");
                } else if (index == 17) {
                    tv_type_eval.setText("声调类别");
                }

            } else {
                tv_type.setText(reportModel.getType());

                // An empty content string shows "/" in both the word cell and the rating cell,
                // whatever its percent.
                if (reportModel.getWords().equals("")) {

                    tv_word.setText("/");
                } else {
                    tv_word.setText(reportModel.getWords());
                }

                if (reportModel.getWords().equals("")) {

                    tv_evaluate.setText("/");
                } else if (reportModel.getPercent() > 95) {
                    tv_evaluate.setText("优");
                    tv_evaluate.setTextColor(Color.parseColor("#33c586"));
                } else if (reportModel.getPercent() > 85) {
                    tv_evaluate.setText("良");
                    tv_evaluate.setTextColor(Color.parseColor("#297fdf"));
                } else if (reportModel.getPercent() > 70) {
                    tv_evaluate.setText("中");
                    tv_evaluate.setTextColor(Color.parseColor("#ffb84a"));
                } else {
                    tv_evaluate.setText("差");
                    tv_evaluate.setTextColor(Color.parseColor("#ef4349"));
                }

                // 7  16    最左侧   短的分割线
                if (index == 7 || index == 16 || index == models.size() - 1) {
                    view_line.setVisibility(View.GONE);
                    view_line2.setVisibility(View.VISIBLE);
                } else {
                    view_line.setVisibility(View.VISIBLE);
                    view_line2.setVisibility(View.GONE);
                }

                content_lly.addView(contentView);
            }

        }


        // Divisors equal the template row counts 7, 8 and 4. For example, seven initial rows at 90
        // sum to 630, and 630 / 7 = 90, which is above 85 but not 95, giving the blue "尚遗留语音问题".
        float percentSh = shPercent / 7;
        if (percentSh > 95) {
            mTvSheng.setText("1)声母问题:无明显发音问题");
            mTvSheng.setTextColor(Color.parseColor("#33c586"));
        } else if (percentSh > 85) {
            mTvSheng.setText("1)声母问题:尚遗留语音问题");
            mTvSheng.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentSh > 70) {
            mTvSheng.setText("1)声母问题:存在系统性发音问题，值得改进");
            mTvSheng.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            mTvSheng.setText("1)声母问题:问题较严重，注意纠正");
            mTvSheng.setTextColor(Color.parseColor("#ef4349"));
        }

        float percentYun = yunPercent / 8;
        if (percentYun > 95) {
            mTvYun.setText("2)韵母问题:无明显发音问题");
            mTvYun.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYun > 85) {
            mTvYun.setText("2)韵母问题:尚遗留语音问题");
            mTvYun.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentYun > 70) {
            mTvYun.setText("2)韵母问题:存在系统性发音问题，值得改进");
            mTvYun.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            mTvYun.setText("2)韵母问题:问题较严重，注意纠正");
            mTvYun.setTextColor(Color.parseColor("#ef4349"));
        }

        //获得音调报告
        float percentYang = tonePercent / 4;
        if (percentYang > 95) {
            mTvSpeak.setText("3)音调问题:无明显发音问题");
            mTvSpeak.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYang > 85) {
            mTvSpeak.setText("3)音调问题:尚遗留语音问题");
            mTvSpeak.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentYang > 70) {
            mTvSpeak.setText("3)音调问题:存在系统性发音问题，值得改进");
            mTvSpeak.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            mTvSpeak.setText("3)音调问题:问题较严重，注意纠正");
            mTvSpeak.setTextColor(Color.parseColor("#ef4349"));
        }


    }

    /**
     * Appends the fixed category names for one section to vos, which the caller must have just
     * replaced with a new list; content and percent keep their ReportCnDataVo defaults until
     * parseDataJson copies the cells in.
     */
    private void createListData(int cerSectionListIndex) {
        if (cerSectionListIndex == 0) {
            ReportCnDataVo cnReportVo0 = new ReportCnDataVo();
            cnReportVo0.sentence = "双唇音b,p,m";

            ReportCnDataVo cnReportVo1 = new ReportCnDataVo();
            cnReportVo1.sentence = "唇牙音f";

            ReportCnDataVo cnReportVo2 = new ReportCnDataVo();
            cnReportVo2.sentence = "舌尖前音z,c,s";
            ReportCnDataVo cnReportVo3 = new ReportCnDataVo();
            cnReportVo3.sentence = "舌尖中音d,t,n,l";
            ReportCnDataVo cnReportVo4 = new ReportCnDataVo();
            cnReportVo4.sentence = "舌尖后音zh,ch,sh,r";
            ReportCnDataVo cnReportVo5 = new ReportCnDataVo();
            cnReportVo5.sentence = "舌面音j,q,x";
            ReportCnDataVo cnReportVo6 = new ReportCnDataVo();
            cnReportVo6.sentence = "舌根音g,k,h";

            vos.add(cnReportVo0);
            vos.add(cnReportVo1);
            vos.add(cnReportVo2);
            vos.add(cnReportVo3);
            vos.add(cnReportVo4);
            vos.add(cnReportVo5);
            vos.add(cnReportVo6);

        } else if (cerSectionListIndex == 1) {
            ReportCnDataVo cnReportVo7 = new ReportCnDataVo();
            cnReportVo7.sentence = "舌面元音单韵母a,o,e,i,u,ü";
            ReportCnDataVo cnReportVo8 = new ReportCnDataVo();
            cnReportVo8.sentence = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
            ReportCnDataVo cnReportVo9 = new ReportCnDataVo();
            cnReportVo9.sentence = "卷舌单韵母er";
            ReportCnDataVo cnReportVo10 = new ReportCnDataVo();
            cnReportVo10.sentence = "前响复韵母ai,ei,ao,ou";
            ReportCnDataVo cnReportVo11 = new ReportCnDataVo();
            cnReportVo11.sentence = "中响复韵母iu,iao,ui,uai";
            ReportCnDataVo cnReportVo12 = new ReportCnDataVo();
            cnReportVo12.sentence = "后响复韵母ia,ie,uo,ua,üe";
            ReportCnDataVo cnReportVo13 = new ReportCnDataVo();
            cnReportVo13.sentence = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
            ReportCnDataVo cnReportVo14 = new ReportCnDataVo();
            cnReportVo14.sentence = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";


            vos.add(cnReportVo7);
            vos.add(cnReportVo8);
            vos.add(cnReportVo9);
            vos.add(cnReportVo10);
            vos.add(cnReportVo11);
            vos.add(cnReportVo12);
            vos.add(cnReportVo13);
            vos.add(cnReportVo14);


        } else {
            // Every index above 1 gets the tone template.
            ReportCnDataVo cnReportVo15 = new ReportCnDataVo();
            cnReportVo15.sentence = "阴平第1声";
            ReportCnDataVo cnReportVo16 = new ReportCnDataVo();
            cnReportVo16.sentence = "阳平第2声";
            ReportCnDataVo cnReportVo17 = new ReportCnDataVo();
            cnReportVo17.sentence = "上声第3声";
            ReportCnDataVo cnReportVo18 = new ReportCnDataVo();
            cnReportVo18.sentence = "去声第4声";

            vos.add(cnReportVo15);
            vos.add(cnReportVo16);
            vos.add(cnReportVo17);
            vos.add(cnReportVo18);
        }

    }

    //音频播放的适配器
    class AudioAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise its size.
            return urls == null || urls.size() == 0 ? 0 : urls.size();
        }

        @Override
        public AudioModel getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final AudioModel item = getItem(position);

            AudioViewHolder holder = null;

            // A new holder inflates its own row and registers its player; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {

                holder = new AudioViewHolder();
                convertView = holder.view;

                convertView.setTag(holder);
            } else {
                holder = (AudioViewHolder) convertView.getTag();
            }

            // Runs on every bind, recycled rows included. The time length is multiplied by 1000,
            // so a totalTime of 12 is passed as 12000, and the stored path is appended to
            // ExcellentListHelper.STATIC_MP3_URL.
            holder.audioplayview_image_play.initData(item.getAudiotimeLen() * 1000, "", ExcellentListHelper.STATIC_MP3_URL + item.getAudioUrl(), true);


            return convertView;
        }

        //ViewHolder
        class AudioViewHolder {
            private final View view;
            private final AudioPlayView audioplayview_image_play;

            public AudioViewHolder() {
                // Each holder owns one inflated row and the player found inside it.
                view = View.inflate(getContext(), R.layout.cn_evaluatedetail_audio, null);
                audioplayview_image_play = (AudioPlayView) view.findViewById(R.id.audioplayview_image_play);
                // Every new holder overwrites this field, so it refers only to the most recently
                // inflated player. Every player is also kept in audioPlayViews for onDestroy.
                audioplayview = audioplayview_image_play;
                audioPlayViews.add(audioplayview_image_play);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Every inflated player is released here, before the fragment's own teardown.
        for (AudioPlayView playView : audioPlayViews) {
            playView.release();
        }
        // Empties the list after release so the released players are no longer held.
        audioPlayViews.clear();
        super.onDestroy();
    }

    /**
     * Both loading helpers do nothing while mLoadingView is still unassigned.
     */
    private void startLoading() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
    }

    private void stopLoading() {
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
    }

}
