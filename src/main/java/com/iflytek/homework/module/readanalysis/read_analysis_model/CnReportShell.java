/*
 * Shows a Chinese reading assessment result screen built from Intent extras: a title, a double
 * score, a CnReportNewModel and an optional list of sentence details. startActivity packs these
 * extras. onCreate sets the layout and calls initView, which reads the extras back, fills the
 * score labels, and passes the report sections to setData and the sentences to setSenAdapter.
 * setData flattens the sections into title and entry rows inside a LinearLayout, sums per-group
 * accuracy into fields, and turns the averages into colored problem summaries. showLevel maps the
 * overall cerScore to a message, a star rating and a progress ring.
 */
package com.iflytek.homework.module.readanalysis.read_analysis_model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.adapter.VoiceCnSentenceAdapter;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.module.readanalysis.en_report.CnReportBean;
import com.iflytek.homework.module.readanalysis.en_report.CnReportModel;
import com.iflytek.homework.module.readanalysis.en_report.ReportCnDataVo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CnReportShell extends BaseShellEx implements View.OnClickListener {
    private ImageButton mFh;
    private MarqueeTextView mCenterTitle;
    private Button mFinish;
    private TextView mTvScore;
    private TextView mTvLevel;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private CricleProgressBig progress;
    private TextView mTvSheng;
    private TextView mTvYun;
    private TextView mTvSpeak;
    private LinearLayout content_lly;
    private AllSizeListView mListContent;
    private TextView mTvIntege;
    private TextView mTvFlu;
    private TextView mTvAccurate;
    private TextView mTvStandard;
    /**
     * Created in setData with pattern ".#", so percentages get at most one decimal, e.g. 87.26
     * becomes "87.3" and 90.0 becomes "90".
     */
    private DecimalFormat df2;

    /**
     * Running sums of accuracy percentages for the first (initials) and second (finals) sections,
     * filled in setData and divided there by fixed counts of 7 and 8; nothing resets them.
     */
    private float shPercent;
    private float yunPercent;
    /**
     * Sum for the last section (tones), later divided by 4.
     */
    private float tonePercent=0;
    /**
     * Extra keys shared by startActivity and initView; startActivity writes the sentence list
     * under the literal "sendata", which has to stay equal to SENDATA.
     */
    private static final String TITLE = "title";
    private static final String SCORE = "score";
    private static final String DATA = "datas";
    private static final String SENDATA = "sendata";
    private TextView mTvSpeakIssue;
    private LinearLayout ll_sen;
    private VoiceCnSentenceAdapter adapter;

    public CnReportShell() {
    }

    /**
     * Packs the report into an Intent and launches this screen. The sentence list is cast to
     * Serializable here, and initView casts it back to ArrayList, so callers should pass an
     * ArrayList or one of these casts throws ClassCastException.
     */
    public static void startActivity(Context context, String title ,double score, CnReportNewModel  reports, List<EnTextDetaliVo> sentencesDetaliVos) {
        Intent it = new Intent(context, CnReportShell.class);
        it.putExtra(TITLE, title);
        it.putExtra(SCORE, score);
        it.putExtra(DATA, reports);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sendata", (Serializable) sentencesDetaliVos);
        it.putExtras(bundle);
        context.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because initView finds every view by id.
        setContentView(R.layout.activity_cn_report_shell);
        initView();

    }

    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        double score = intent.getDoubleExtra(SCORE, 0);
        // Null when the extra is absent; the score labels, table and level then keep their layout
        // defaults, but the sentence list below is still set up.
        CnReportNewModel models = (CnReportNewModel) intent.getSerializableExtra(DATA);
        ArrayList<EnTextDetaliVo> sendtas = (ArrayList<EnTextDetaliVo>) intent.getSerializableExtra(SENDATA);
        mFh = (ImageButton) findViewById(R.id.fh);
        mCenterTitle = (MarqueeTextView) findViewById(R.id.center_title);
        mCenterTitle.setText(title);
        mFinish = (Button) findViewById(R.id.finish);
        // The shared header's finish button is hidden; only the back button gets a click listener.
        mFinish.setVisibility(View.GONE);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        progress = (CricleProgressBig) findViewById(R.id.simi_cirle);
        mTvSheng = (TextView) findViewById(R.id.tv_sheng);
        mTvYun = (TextView) findViewById(R.id.tv_yun);
        mTvSpeak = (TextView) findViewById(R.id.tv_speak);
        content_lly = (LinearLayout) findViewById(R.id.content_lly);
        ll_sen = (LinearLayout) findViewById(R.id.ll_sen);
        mListContent = (AllSizeListView) findViewById(R.id.list_content);
        mTvIntege = (TextView) findViewById(R.id.tv_intege);
        mTvFlu = (TextView) findViewById(R.id.tv_flu);
        mTvAccurate = (TextView) findViewById(R.id.tv_accurate);
        mTvStandard = (TextView) findViewById(R.id.tv_standard);
        mTvSpeakIssue = (TextView) findViewById(R.id.tv_speak_issue);
        mTvSpeakIssue.setText("发音的主要问题");

        mFh.setOnClickListener(this);

        if (null != models) {
            // The headline uses the double score extra, not the model's integer cerScore.
            mTvScore.setText(String.valueOf(CommonUtils.getNumber((float) score, 1)));
            mTvIntege.setText(models.getIntegrity_score() + "分");
            mTvFlu.setText(models.getFluency_score()     + "分");
            mTvStandard.setText(models.getPhone_score()   + "分");
            mTvAccurate.setText(models.getTone_score() + "分");
            // setData relies on content_lly and the three problem labels found above, and changes
            // nothing when the section list is null or empty.
            setData(models.getDatas());
            showLevel(models.getCerScore());
        }
        setSenAdapter(sendtas);
    }

    /**
     * 根据评估结果展示不同的样式
     *
     * @param cerScore
     */
    private void showLevel(int cerScore) {
        // Thresholds are checked top-down, so each band is [n, n+10): 85 gets the 80 message, and
        // anything under 60, negatives included, gets the last one. The same score then sets the
        // stars and the progress ring.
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
     * 根据评估结果显示星星的个数
     *
     * @param cerScore
     */

    private void showStar(int cerScore) {
        // Negative scores skip every branch and leave the stars as the layout set them. Otherwise
        // each 10-point band from 40 up adds half a star: 85 gives two full stars and a half.
        // Resource id 0 clears a star's background.
        if (cerScore >= 0) {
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


    private void setData(List<CnReportBean> reportDatas) {
        if (null != reportDatas && reportDatas.size() != 0) {
            df2 = new DecimalFormat(".#");
            content_lly.removeAllViews();
            ArrayList<CnReportModel> models = new ArrayList<>();
            for (int i = 0; i < reportDatas.size(); i++) {
                CnReportBean cnReportBean = reportDatas.get(i);
                // Each section becomes a title row (empty words, percent 0) followed by one
                // non-title row per entry, all in one flat list.
                CnReportModel reportModel = new CnReportModel(cnReportBean.getTitleName(), "", 0, true);
                models.add(reportModel);
                ArrayList<ReportCnDataVo> vos = cnReportBean.getReportVos();
                for (int j = 0; j < vos.size(); j++) {
                    ReportCnDataVo reportCnDataVo = vos.get(j);
                    reportModel = new CnReportModel(reportCnDataVo.getSentence(), reportCnDataVo.getContent(), reportCnDataVo.getPercent(), false);
                    models.add(reportModel);
                    // 第一组为声母，第二组为韵母，最后一组为声调
                    float percent = reportCnDataVo.getPercent();
                    // Percentages over 100 stay out of the sums and display as 0% below. Because
                    // this is an else-if chain on the section index, with two sections the second
                    // counts only as finals and no tone sum is kept; with one section it counts
                    // only as initials.
                    if (i == 0 && percent <= 100) {
                        shPercent += reportCnDataVo.getPercent();

                    } else if (i == 1 && percent <= 100) {
                        yunPercent += reportCnDataVo.getPercent();

                    } else if (i == reportDatas.size() - 1 && percent <= 100) {
                        tonePercent += reportCnDataVo.getPercent();
                    }
                }


            }

            for (int i = 0; i < models.size(); i++) {
                CnReportModel reportModel = models.get(i);
                // A title view and a content view are inflated for every row, but only the one
                // matching isTitle is added.
                View viewTitle = LayoutInflater.from(this).inflate(R.layout.adapter_title, null);
                TextView title_name = (TextView) viewTitle.findViewById(R.id.title_name);
                TextView tv_type_eval = (TextView) viewTitle.findViewById(R.id.tv_type_eval);
                TextView tv_evaluate_title = (TextView) viewTitle.findViewById(R.id.tv_evaluate_title);

                View viewContent = LayoutInflater.from(this).inflate(R.layout.adapter_content, null);
                TextView tv_type = (TextView) viewContent.findViewById(R.id.tv_type);
                TextView tv_word = (TextView) viewContent.findViewById(R.id.tv_word);
                TextView tv_evaluate = (TextView) viewContent.findViewById(R.id.tv_evaluate);
                View view_line = viewContent.findViewById(R.id.view_line);
                View view_line2 = viewContent.findViewById(R.id.view_line2);

                if (reportModel.isTitle()) {
                    title_name.setText(reportModel.getType());
                    content_lly.addView(viewTitle);
                    // These are positions in the flattened list. 0, 8 and 17 are title rows only
                    // when the first section has seven entries (rows 1–7) and the second has eight
                    // (rows 9–16). Any other title row keeps the header texts from the layout.
                    if (i == 0) {
                        tv_type_eval.setText("声母类别");
                        tv_evaluate_title.setText("准确率");
                    } else if (i == 8) {
                        tv_type_eval.setText("韵母类别");
                        tv_evaluate_title.setText("准确率");
                    } else if (i == 17) {
                        tv_type_eval.setText("声调类别");
                        tv_evaluate_title.setText("准确率");
                    }
                } else {
                    tv_type.setText(reportModel.getType());
                    // An entry with no words shows "/" in both the word and accuracy columns, even
                    // if it has a percentage.
                    if (reportModel.getWords() == null || reportModel.getWords().equals("")) {
                        tv_word.setText("/");
                    } else {
                        tv_word.setText(reportModel.getWords());
                    }
                    if (reportModel.getWords() == null || reportModel.getWords().equals("")) {
                        tv_evaluate.setText("/");
                    } else {
                        // Values over 100 show 0%; others go through df2 and
                        // StringUtils.parseFloat before the percent sign is added.
                        if (reportModel.getPercent() > 100) {
                            tv_evaluate.setText("0" + "%");
                        } else {
                            tv_evaluate.setText(StringUtils.parseFloat(df2.format(reportModel.getPercent()), 0) + "%");
                        }
                    }

                    // Under the same 7-and-8 layout, rows 7 and 16 end the first two sections and
                    // the last row ends the table. These use the second divider, and all other
                    // rows use the first.
                    if (i == 7 || i == 16 || i == models.size() - 1) {
                        view_line.setVisibility(View.GONE);
                        view_line2.setVisibility(View.VISIBLE);
                    } else {
                        view_line.setVisibility(View.VISIBLE);
                        view_line2.setVisibility(View.GONE);
                    }
                    content_lly.addView(viewContent);
                }
            }

            // Each average divides by a fixed count (7, 8, 4), not by how many values were summed,
            // so skipped values over 100 pull it down. Example: seven initials at 90 give 630 / 7
            // = 90, which is above 85 but not above 95, so the second message shows. Bounds are
            // strict, so exactly 95 falls in the 85 band.
            float sh_average = shPercent / 7;
            if (sh_average > 95) {
                mTvSheng.setText("1)" + "声母问题:" + "无明显发音问题");
                mTvSheng.setTextColor(Color.parseColor("#33c586"));

            } else if (sh_average > 85) {
                mTvSheng.setText("1)" + "声母问题:" + "尚遗留语音问题");
                mTvSheng.setTextColor(Color.parseColor("#297fdf"));
            } else if (sh_average > 70) {
                mTvSheng.setText("1)" + "声母问题:" + "存在系统性发音问题，值得改进");
                mTvSheng.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                mTvSheng.setText("1)" + "声母问题:" + "问题较严重，注意纠正");
                mTvSheng.setTextColor(Color.parseColor("#ef4349"));
            }

            float yun_averg = yunPercent / 8;
            if (yun_averg > 95) {
                mTvYun.setText("2)" + "韵母问题:" + "无明显发音问题");
                mTvYun.setTextColor(Color.parseColor("#33c586"));
            } else if (yun_averg > 85) {
                mTvYun.setText("2)" + "韵母问题:" + "尚遗留语音问题");
                mTvYun.setTextColor(Color.parseColor("#297fdf"));
            } else if (yun_averg > 70) {
                mTvYun.setText("2)" + "韵母问题:" + "存在系统性发音问题，值得改进");
                mTvYun.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                mTvYun.setText("2)" + "韵母问题:" + "问题较严重，注意纠正");
                mTvYun.setTextColor(Color.parseColor("#ef4349"));
            }
            // Same four bands for tones. Tones summing to 300 average 75, which gets the third
            // message.
            float speak_average = tonePercent / 4;
            if (speak_average > 95) {
                mTvSpeak.setText("3)" + "音调问题:" + "无明显发音问题");
                mTvSpeak.setTextColor(Color.parseColor("#33c586"));
            } else if (speak_average > 85) {
                mTvSpeak.setText("3)" + "音调问题:" + "尚遗留语音问题");
                mTvSpeak.setTextColor(Color.parseColor("#297fdf"));
            } else if (speak_average > 70) {
                mTvSpeak.setText("3)" + "音调问题:" + "存在系统性发音问题，值得改进");
                mTvSpeak.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                mTvSpeak.setText("3)" + "音调问题:" + "问题较严重，注意纠正");
                mTvSpeak.setTextColor(Color.parseColor("#ef4349"));
            }


        }

    }

    private void setSenAdapter(ArrayList<EnTextDetaliVo> cnDatas) {
        // A null or empty list hides the whole sentence section.
        if ( (null == cnDatas) || (cnDatas.size() == 0)) {
            ll_sen.setVisibility(View.GONE);
        } else {
            ll_sen.setVisibility(View.VISIBLE);
            // The adapter is built only on the first call. A later call just tells the existing
            // adapter to refresh, so the list passed in then is not given to it.
            if (null == adapter) {
                adapter = new VoiceCnSentenceAdapter(getContext(), cnDatas);
                mListContent.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        if (v.getId() == R.id.fh) {
            finish();
        }
    }
}
