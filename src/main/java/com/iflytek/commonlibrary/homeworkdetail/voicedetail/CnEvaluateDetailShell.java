/*
 * Displays a pronunciation evaluation report for one student's recorded homework and lets a
 * teacher mark it as excellent or remove that mark. startActivity passes the report JSON and a
 * title as intent extras. initView binds the header views, then calls parseData before
 * showReportView, because showReportView reads the reportVos that parseData fills. parseData sets
 * the dimension scores, total score, level text, stars, the per-character word list, the audio
 * list and one section of category rows for each cerSectionList entry; showReportView turns those
 * sections into rows plus three summary lines. The excellence toggle sends mainId and stuWorkId to
 * the server and stores the outcome locally under studentName plus stuWorkId, which parseData
 * reads back on the next open.
 */
package com.iflytek.commonlibrary.homeworkdetail.voicedetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.adapter.VoiceCnSentenceAdapter;
import com.iflytek.commonlibrary.homeworkdetail.vo.CnReportBean;
import com.iflytek.homework.module.readanalysis.en_report.CnReportModel;
import com.iflytek.homework.module.readanalysis.en_report.ReportCnDataVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 描述CnEvaluateDetailShell（中文评测报告详情）的主要功能
 */
public class CnEvaluateDetailShell extends BaseShellEx implements
        View.OnClickListener {

    /**
     * mFinish is the excellence toggle. It stays hidden until parseData finds a teacher user, and
     * its text ("评优" or "取消评优") is the state that onClick reads to decide which request to send.
     */
    private ImageButton mFh;
    private MarqueeTextView mCenterTitle;
    private Button mFinish;

    /**
     * Intent extra keys shared by startActivity and initView; both sides must use the same
     * strings, or initView reads null.
     */
    private static final String JSONSTRING = "json";
    private static final String TITLE = "title";

    private ListView mListContent;
    private TextView mTvIntege;
    private TextView mTvFlu;
    private TextView mTvStandard;
    private TextView mTvAccurate;
    private TextView mTvScore;
    private TextView mTvLevel;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private CricleProgressBig progress;
    private VoiceCnSentenceAdapter mAdapterSen;

    /**
     * Scratch list for the section being parsed. parseData replaces it for each cerSectionList
     * entry, createListData fills it with that section's fixed category rows, and the finished
     * list is handed to a CnReportBean.
     */
    private ArrayList<ReportCnDataVo> vos;
    /**
     * One CnReportBean per parsed section, in cerSectionList order; showReportView treats index 0
     * as initials, index 1 as finals and the last index as tones.
     */
    private ArrayList<CnReportBean> reportVos = new ArrayList<CnReportBean>();
    private TextView mTvSheng;

    /**
     * Running sums of row percents for the initials, finals and tone sections. showReportView
     * builds them and divides them by 7, 8 and 4. Nothing resets them, so each extra
     * showReportView call would add to the previous totals.
     */
    private float shPercent;
    private float yunPercent;
    private float tonePercent = 0f;
    /**
     * mainId and stuWorkId come from the report JSON and are the two identifiers sent with the
     * excellence request; when several sub answers exist, mainId holds the last one's value.
     */
    private String mainId;
    private long stuWorkId;
    private TextView mTvYun;
    private TextView mTvSpeak;
    private LinearLayout content_lly;
    /**
     * Every answer audio resource from all main and sub answers, in JSON order; AudioAdapter shows
     * one row per entry.
     */
    private List<AudioModel> urls = new ArrayList<AudioModel>();
    private AllSizeListView list_audio;
    private AudioPlayView audioplayview;
    private List<AudioPlayView> audioPlayViews = new ArrayList<AudioPlayView>();
    /**
     * Score shown as the large total; parseData overwrites it for each main answer, so the last
     * entry in stuCardMainAnswerVo wins.
     */
    private double stuMainScore;
    private String studentName;
    /**
     * Whether this work is marked excellent. It is loaded from IniUtils in parseData, updated by
     * the request callbacks and written back after each response.
     */
    private boolean isGood = false;

    /**
     * Builds an explicit intent carrying the report JSON string and title under the JSONSTRING and
     * TITLE keys, and starts this screen from ctx.
     */
    public static void startActivity(Context ctx, String obj, String name) {
        Intent i = new Intent(ctx, CnEvaluateDetailShell.class);
        i.putExtra(JSONSTRING, obj);
        i.putExtra(TITLE, name);
        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cnevaluatedetailshell);
        // All report content comes synchronously from the intent extras here; the only network
        // call in this screen is the excellence toggle.
        initView();
    }

    /**
     * 描述：初始化控件，加载数据
     */
    private void initView() {
        // A null jsonStr makes the JSONObject constructor in parseData throw, which its catch
        // absorbs, leaving the header without parsed data.
        Intent intent = getIntent();
        String jsonStr = intent.getStringExtra(JSONSTRING);
        String title = intent.getStringExtra(TITLE);
        mFh = (ImageButton) findViewById(R.id.fh);
        mCenterTitle = (MarqueeTextView) findViewById(R.id.center_title);
        mCenterTitle.setText(title);
        mFinish = (Button) findViewById(R.id.finish);
        // Hidden by default; parseData makes it visible only for a teacher user.
        mFinish.setVisibility(View.GONE);

        mListContent = (ListView) findViewById(R.id.list_content);
        // The header holds the scores, stars, audio list and category report, so it scrolls
        // together with the word list below it.
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.header_cn_evaluate_detail_shell, null);
        // The header is added here, before parseData sets the list adapter, which is the order
        // older ListView versions require.
        mListContent.addHeaderView(headerView);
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
        list_audio = (AllSizeListView) headerView
                .findViewById(R.id.list_audio);

        mTvIntege = (TextView) headerView.findViewById(R.id.tv_intege);
        mTvFlu = (TextView) headerView.findViewById(R.id.tv_flu);
        mTvStandard = (TextView) headerView.findViewById(R.id.tv_standard);
        mTvAccurate = (TextView) headerView.findViewById(R.id.tv_accurate);
        mFh.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        // parseData must run first, because showReportView reads reportVos and only parseData
        // fills it.
        parseData(jsonStr);
        showReportView();
    }

    /**
     * 描述：解析服务器传回来的json
     *
     * @param objJson
     */
    private void parseData(String objJson) {
        // Clearing both lists makes a repeated parse start from empty instead of appending.
        reportVos.clear();
        urls.clear();
        JSONArray array;
        String optString;
        // Per-character results from cerSentenceList, in sentence then cell order, handed to the
        // word list adapter.
        ArrayList<EnTextDetaliVo> datas = new ArrayList<EnTextDetaliVo>();
        try {
            JSONObject json1 = new JSONObject(objJson);
            JSONObject obj = null;
            // evalDetail is a string holding either one JSON object or a JSON array. An empty
            // value leaves obj null, so the first later obj access throws and the catch ends
            // parsing.
            String evalDetail = json1.optString("evalDetail");
            if (!TextUtils.isEmpty(evalDetail) && !evalDetail.startsWith("[")) {
                obj = new JSONObject(json1.optString("evalDetail"));
            } else if (!TextUtils.isEmpty(evalDetail)) {
                // Every pass parses element 0, so obj is built from the array's first element; an
                // empty array leaves obj null.
                array = new JSONArray(evalDetail);
                for (int i = 0; i < array.length(); i++) {
                    optString = array.optString(0);
                    obj = new JSONObject(optString);
                }
            }

            // optLong returns 0 when the key is missing, so the excellence key and request then
            // use 0 as the work id.
            stuWorkId = json1.optLong("stuWorkId");
            studentName = json1.optString("studentName");
            // The local flag key is the student name followed by the work id; for example, "abc"
            // and 305 give "abc305". The default false applies to work that was never toggled.
            isGood = IniUtils.getBoolean(studentName + stuWorkId, false);
            if (isGood) {
                mFinish.setText("取消评优");
            } else {
                mFinish.setText("评优");
            }
            // Only teachers see the toggle; for other users it stays GONE, as set in initView.
            if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
                mFinish.setVisibility(View.VISIBLE);
            }
            // cerScore stays 0 unless voiceType is 3. In that case the level text, stars and
            // progress ring all show their lowest state, and the four dimension views keep their
            // layout text.
            int cerScore = 0;
            int voice = json1.optInt("voiceType");
            if (voice == 3) {
                // Missing dimension keys default to 0, so the views still show a number.
                int phone_score = obj.optInt("phone_score", 0);
                int fluency_score = obj.optInt("fluency_score", 0);
                int integrity_score = obj.optInt("integrity_score", 0);
                int tone_score = obj.optInt("tone_score", 0);
                cerScore = obj.optInt("cerScore", 0);
                setWeiDuValue(phone_score, fluency_score, integrity_score, tone_score);
            }


            //设置总分和星级
            JSONArray stuCardMainAnswerVoArray = json1.optJSONArray("stuCardMainAnswerVo");
            // Walks main answers, their sub answers and each sub answer's resources. optJSONArray
            // returns null for a missing array at any level, and the following length() call then
            // throws into the catch.
            int length = stuCardMainAnswerVoArray.length();
            for (int stuIndex = 0; stuIndex < length; stuIndex++) {
                JSONObject stuCardMainAnswerVoArrayJSONObject = stuCardMainAnswerVoArray.optJSONObject(stuIndex);
                stuMainScore = stuCardMainAnswerVoArrayJSONObject.optDouble("stuMainScore");
                JSONArray stuCardSubAnswerVo = stuCardMainAnswerVoArrayJSONObject.optJSONArray("stuCardSubAnswerVo");
                int length1 = stuCardSubAnswerVo.length();

                for (int stuCardindex = 0; stuCardindex < length1; stuCardindex++) {
                    JSONObject stuCardSubAnswerVoJSONObject = stuCardSubAnswerVo.optJSONObject(stuCardindex);
                    // Overwritten for each sub answer, so the request later uses the last one.
                    mainId = stuCardSubAnswerVoJSONObject.optString("mainId");
                    JSONArray stuAnswerResource = stuCardSubAnswerVoJSONObject.optJSONArray("stuAnswerResource");
                    int length2 = stuAnswerResource.length();
                    for (int stuAnsindex = 0; stuAnsindex < length2; stuAnsindex++) {
                        JSONObject stuAnswerResourceJSONArray = stuAnswerResource.optJSONObject(stuAnsindex);
                        String sourcePath = stuAnswerResourceJSONArray.optString("sourcePath");
                        // optInt gives 0 for a missing totalTime; AudioAdapter multiplies it by
                        // 1000 before handing it to the player.
                        int totalTime = stuAnswerResourceJSONArray.optInt("totalTime");
                        AudioModel audioModel = new AudioModel();
                        audioModel.setAudioUrl(sourcePath);
                        audioModel.setAudiotimeLen(totalTime);
                        urls.add(audioModel);
                    }

                }
            }
            // Called after the answer loop, so stuMainScore holds its final value.
            setTotalScoreAndLevel(cerScore, stuMainScore);
            // Each sentence contributes its cells in order, and each cell becomes one
            // EnTextDetaliVo built from its word, result text and status.
            JSONArray cerSentenceList = obj.optJSONArray("cerSentenceList");
            for (int cerSentenceListIndex = 0; cerSentenceListIndex < cerSentenceList.length(); cerSentenceListIndex++) {
                JSONObject cerSentenceList_j = cerSentenceList.getJSONObject(cerSentenceListIndex);
                JSONArray cerCellList = cerSentenceList_j.optJSONArray("cerCellList");
                for (int cerCellListIndex = 0; cerCellListIndex < cerCellList.length(); cerCellListIndex++) {
                    JSONObject cerCellList_j = cerCellList.getJSONObject(cerCellListIndex);
                    String cerCellWordStatus = cerCellList_j
                            .optString("cerCellWordStatus");
                    String cerCellResultNum = cerCellList_j
                            .optString("cerCellResultNum");
                    String cerCellWord = cerCellList_j.optString("cerCellWord");
                    EnTextDetaliVo vo = new EnTextDetaliVo(cerCellWord,
                            String.valueOf(cerCellResultNum), cerCellWordStatus);
                    datas.add(vo);
                }
            }
            JSONArray cerSectionList = obj.optJSONArray("cerSectionList");
            // Each section gets fresh placeholder rows from createListData before its cells are
            // read. The row labels therefore come from the code, and only content and percent come
            // from the JSON.
            for (int k = 0; k < cerSectionList.length(); k++) {
                vos = new ArrayList<ReportCnDataVo>();
                createListData(k);
                JSONObject cerSectionJsonObject = cerSectionList.getJSONObject(k);
                JSONArray cerCellListJsonArray = cerSectionJsonObject.getJSONArray("cerCellList");
                String cerSectionName = cerSectionJsonObject.optString("cerSectionName");
                // Cells start at index 1 and cell x fills row x - 1; for example, the initials'
                // cells 1 to 7 fill rows 0 to 6. Cell 0 never becomes a row. A section with more
                // cells than its row count plus one makes vos.get throw, which ends parsing
                // through the catch.
                for (int x = 1; x < cerCellListJsonArray.length(); x++) {
                    JSONObject jsonObject2 = cerCellListJsonArray.getJSONObject(x);
                    String cerCellWord = jsonObject2.optString("cerCellWord");
                    // An empty or non-numeric cerCellResultNum counts as 0.
                    float cerCellResultNum = StringUtils.parseFloat(jsonObject2.optString("cerCellResultNum"), 0.0F);
                    ReportCnDataVo vo = vos.get(x - 1);
                    vo.setContent(cerCellWord);
                    vo.setPercent(cerCellResultNum);
                }

                // The section name becomes that section's title row in showReportView.
                CnReportBean reportbean = new CnReportBean(cerSectionName, vos);
                reportVos.add(reportbean);

            }

            // Both adapters are set last, so an exception earlier in parsing leaves the word list
            // and the audio list without data.
            setSenAdapter(datas);
            list_audio.setAdapter(new AudioAdapter());

        } catch (Exception e) {
            // The exception is only printed; fields and views set before it keep their values, and
            // the screen still opens.
            e.printStackTrace();
        }

    }

    /**
     * 描述：设置总分和总评
     *
     * @param cerScore
     */
    private void setTotalScoreAndLevel(int cerScore, double stuMainScore) {
        // The big number shows stuMainScore passed through CommonUtils.getNumber with 1, while the
        // level text, stars and ring follow cerScore, so the two can disagree.
        mTvScore.setText(String.valueOf(CommonUtils.getNumber((float) stuMainScore, 1)));

        // Thresholds are checked from the top, so each score lands in the first band it reaches:
        // 85 gives "非常棒的朗读" and 59 falls through to the last text.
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
        progress.setScore(cerScore);
    }

    /**
     * 根据分数显示星星的个数
     *
     * @param cerScore 评测分数
     */
    private void showStar(int cerScore) {
        // A negative score changes nothing and leaves whatever backgrounds the stars already had;
        // resource 0 clears a star's background.
        if (cerScore >= 0) {
            // Every 10 points from 40 upward adds half a star: 85 gives two full stars and a half,
            // 65 gives one full and a half, and 39 gives none.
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

    /**
     * 设置完整度，流利度，声韵度，准确度
     *
     * @param phone_score
     * @param fluency_score
     * @param integrity_score
     * @param tone_score
     */
    private void setWeiDuValue(int phone_score, int fluency_score,
                               int integrity_score, int tone_score) {
        // Integrity goes to tv_intege, fluency to tv_flu, phone score to tv_standard and tone
        // score to tv_accurate, each followed by the 分 suffix.
        mTvIntege.setText(integrity_score + "分");
        mTvFlu.setText(fluency_score + "分");
        mTvStandard.setText(phone_score + "分");
        mTvAccurate.setText(tone_score + "分");
    }

    /**
     * @param cnDatas
     * @Description 设置adapter
     */
    private void setSenAdapter(ArrayList<EnTextDetaliVo> cnDatas) {
        // The first call creates the adapter with cnDatas and attaches it. A later call only asks
        // the existing adapter to refresh and does not hand it the new list.
        if (mAdapterSen == null) {
            mAdapterSen = new VoiceCnSentenceAdapter(getContext(), cnDatas);
            mListContent.setAdapter(mAdapterSen);
        } else {
            mAdapterSen.notifyDataSetChanged();
        }

    }

    /**
     * 描述：显示评估报告
     */
    private void showReportView() {
        // Cleared first, so a repeated call does not stack a second copy of the rows.
        content_lly.removeAllViews();
        // Flattens the sections into one list: a title model per section, followed by its category
        // rows. With sections of 7, 8 and 4 rows, the titles sit at indices 0, 8 and 17 and the
        // list has 22 entries.
        ArrayList<CnReportModel> models = new ArrayList<CnReportModel>();
        for (int i = 0; i < reportVos.size(); i++) {
            CnReportBean cnReportBean = reportVos.get(i);
            CnReportModel model = new CnReportModel(
                    cnReportBean.getTitleName(), "", 0, true);
            models.add(model);
            ArrayList<ReportCnDataVo> vos = cnReportBean.getReportVos();
            float percent;
            for (int j = 0; j < vos.size(); j++) {
                ReportCnDataVo cnReportVo = vos.get(j);
                CnReportModel model2 = new CnReportModel(
                        cnReportVo.getSentence(), cnReportVo.getContent(),
                        cnReportVo.getPercent(), false);
                models.add(model2);
                // Only percents at or below 100 count toward the summaries. The section index i
                // picks the bucket, and tones are summed only for a last section whose index is
                // neither 0 nor 1.
                percent = cnReportVo.getPercent();
                // 计算声母准确度
                if (i == 0 && percent <= 100) {
                    shPercent += cnReportVo.getPercent();
                }// 计算韵母准确率
                else if (i == 1 && percent <= 100) {
                    yunPercent += cnReportVo.getPercent();
                }// 计算音调准确率
                else if (i == reportVos.size() - 1 && percent <= 100) {
                    tonePercent += cnReportVo.getPercent();
                }
            }
        }
        CnReportModel reportModel;
        for (int index = 0; index < models.size(); index++) {
            reportModel = models.get(index);
            // Both a title view and a content view are inflated for every model, and only the one
            // matching isTitle is added.
            View übView = LayoutInflater.from(getContext()).inflate(
                    R.layout.adapter_title, null);
            TextView title_name = (TextView) übView.findViewById(R.id.title_name);
            TextView tv_type_eval = (TextView) übView
                    .findViewById(R.id.tv_type_eval);
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.adaptet_cn_content_report_detail, null);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type_content);
            TextView tv_word = (TextView) view.findViewById(R.id.tv_word_content);
            TextView tv_evaluate = (TextView) view
                    .findViewById(R.id.tv_evaluate_content);
            View view_line = view.findViewById(R.id.view_line);
            View view_line2 = view.findViewById(R.id.view_line2);
            if (reportModel.isTitle()) {
                title_name.setText(reportModel.getType());
                content_lly.addView(übView);
                // Category header texts are tied to the flat indices of the three section titles,
                // which hold only when the sections have the 7 and 8 rows that createListData
                // builds.
                if (index == 0) {
                    tv_type_eval.setText("声母类别");
                } else if (index == 8) {
                    tv_type_eval.setText("韵母类别");
                } else if (index == 17) {
                    tv_type_eval.setText("声调类别");
                }

            } else {
                tv_type.setText(reportModel.getType());
                // An empty words string shows "/" in both the word and evaluation columns, and no
                // grade color is set.
                if(reportModel.getWords().equals("")){
                    tv_word.setText("/");
                }else{
                    tv_word.setText(reportModel.getWords());
                }

                if(reportModel.getWords().equals("")){
                    tv_evaluate.setText("/");
                }else {
                    // Grades use strict thresholds: 96 is 优, 95 and 86 are 良, 85 is 中, and 70 is
                    // 差.
                    if (reportModel.getPercent() > 95) {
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
                }

                // Indices 7 and 16 are the last rows of the first two sections, and the final
                // index ends the third section, so those rows use the second divider as a section
                // end.
                if (index != 7 && index != 16 && index != (models.size() - 1)) {
                    view_line.setVisibility(View.VISIBLE);
                    view_line2.setVisibility(View.GONE);
                } else {
                    view_line.setVisibility(View.GONE);
                    view_line2.setVisibility(View.VISIBLE);
                }

                content_lly.addView(view);

            }

        }
        // The divisors equal each section's row count (7 initials, 8 finals, 4 tones). Rows above
        // 100 are left out of the sum but still count in the divisor. For example, seven rows of
        // 90 give 630 / 7 = 90, which lands in the 尚遗留语音问题 band.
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


        // Same bands as the initials summary; eight finals at 96 average 96 and show the first,
        // green text.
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

        // Four tones at 70 each average exactly 70, which is not above 70, so they get the red
        // last text.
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
     * 描述：填充评测报告数据源
     *
     * @param cerSectionListIndex
     */
    private void createListData(int cerSectionListIndex) {

        // Rows are added in a fixed order that matches cells 1 and up of the section's
        // cerCellList. Index 0 gets 7 initial categories, index 1 gets 8 final categories, and any
        // other index gets 4 tone categories.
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

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Clicks on other view ids are ignored.
        if (vId == R.id.fh) {
            finish();
        } else if (vId == R.id.finish) {
            // The action follows the button's current text. Clicks stay disabled until a request
            // callback re-enables them, so a second tap cannot send a duplicate request.
            if (TextUtils.equals(mFinish.getText(), "评优")) {
                mFinish.setClickable(false);
                getRequestrecommendation(1);
            } else if (TextUtils.equals(mFinish.getText(), "取消评优")) {
                mFinish.setClickable(false);
                getRequestrecommendation(0);
            }
        }
    }

    /**
     * 描述：连接服务器评优，取消评优逻辑
     */
    private void getRequestrecommendation(final int type) {
        // isShare carries type: 1 when the button read 评优 and 0 when it read 取消评优.
        RequestParams params = new RequestParams();
        params.put("mainid", mainId);
        params.put("shwid", String.valueOf(stuWorkId));
        params.put("isShare", String.valueOf(type));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactory.ShareStuhomeworkByMainid(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {

                        // Only code 1 counts as success. Any other code restores the state from
                        // before the click; for example, a failed mark (type 1) resets the button
                        // to 评优 with isGood false.
                        int code = CommonJsonParse.getRequestCode(result);
                        mFinish.setClickable(true);
                        if (code == 1 && type == 1) {
                            ToastUtil.showShort(CnEvaluateDetailShell.this,
                                    "评优成功");
                            isGood = true;
                            mFinish.setText("取消评优");
                        } else if (code != 1 && type == 1) {
                            ToastUtil.showShort(CnEvaluateDetailShell.this,
                                    "评优失败");
                            isGood = false;
                            mFinish.setText("评优");
                        }
                        if (code == 1 && type == 0) {
                            ToastUtil.showShort(CnEvaluateDetailShell.this,
                                    "取消评优成功");
                            isGood = false;
                            mFinish.setText("评优");
                        } else if (code != 1 && type == 0) {
                            ToastUtil.showShort(CnEvaluateDetailShell.this,
                                    "取消评优失败");
                            isGood = true;
                            mFinish.setText("取消评优");
                        }
                        // Writes the outcome under the same key parseData reads, so the next open
                        // shows the same state.
                        IniUtils.putBoolean(studentName + stuWorkId, isGood);
                    }

                    @Override
                    public void fail(String result) {
                        // A failed request restores the state shown before the click and stores it
                        // again.
                        mFinish.setClickable(true);
                        if (type == 1) {
                            ToastUtil.showShort(CnEvaluateDetailShell.this,
                                    "评优失败");
                            isGood = false;
                            mFinish.setText("评优");
                        } else if (type == 0) {
                            ToastUtil.showShort(CnEvaluateDetailShell.this,
                                    "取消评优失败");
                            isGood = true;
                            mFinish.setText("取消评优");
                        }
                        IniUtils.putBoolean(studentName + stuWorkId, isGood);

                    }

                });
    }

    @Override
    public void onDestroy() {
        // Releases the player of every holder created, including those whose rows scrolled away.
        for (AudioPlayView playView : audioPlayViews) {
            if (playView != null) {
                playView.release();
            }
        }
        super.onDestroy();
    }

    class AudioAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise one row per audio resource.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            AudioModel model = getItem(position);
            AudioViewHolder holder = null;
            // A recycled row reuses its holder and player; either way, initData is called again
            // with the audio for the new position.
            if (convertView == null) {
                holder = new AudioViewHolder();
                convertView = holder.view;
                convertView.setTag(holder);
            } else {
                holder = (AudioViewHolder) convertView.getTag();
            }
            // The resource's totalTime is multiplied by 1000 before it is passed as the length.
            holder.audioplayview_image_play.initData(model.getAudiotimeLen() * 1000, "", model.getAudioUrl(), true);
            return convertView;
        }

        class AudioViewHolder {
            /**
             * Field initializers run before the constructor body, so the row view and its player
             * already exist when the constructor registers the player.
             */
            private final View view = View.inflate(CnEvaluateDetailShell.this, R.layout.cn_evaluatedetail_audio, null);
            private final AudioPlayView audioplayview_image_play = (AudioPlayView) view.findViewById(R.id.audioplayview_image_play);

            public AudioViewHolder() {
                // Each new holder overwrites this field, so it refers to the player of the most
                // recently created row. onDestroy releases every player kept in audioPlayViews.
                audioplayview = audioplayview_image_play;
                audioPlayViews.add(audioplayview_image_play);
            }

        }
    }
}
