/*
 * Binds the header row of a student's voice homework. It casts the model to
 * HomeworkDetailChartModel and formats its scores with at most one decimal. It then writes the
 * score, defeat count, recording length and max/average text into views looked up once in the
 * constructor. Leading numbers are enlarged with pixel-size spans 1.3 times the total-score text
 * size. Each plain string is set first, then the view's text is wrapped in a SpannableString,
 * spanned and set back, so every span step must follow its setText. The question icon opens
 * ReadScoreRulerShell.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.voicescorecalculateruler.ReadScoreRulerShell;

import java.text.DecimalFormat;

public class HomeworkHeadStudentVoiceView extends HomeworkBaseView<HomeworkBaseModel> {

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_head_student_voice;
    }


    private TextView tv_medal;
    private TextView tv_total_score;
    private TextView tv_min_length;
    private TextView tv_second_length;
    private ImageView iv_question;
    /**
     * Read once in the constructor, before any bind changes it, so it holds the layout's own
     * visibility for the icon and can be restored on later binds.
     */
    private int iv_question_default_visibility;
    private TextView tv_min;
    private TextView tv_second;
    private TextView tv_info;
    private DecimalFormat df;

    public HomeworkHeadStudentVoiceView(ViewGroup parentView, @LayoutRes int resId) {
        super(parentView, resId);
        tv_medal = getView(R.id.tv_medal);
        tv_total_score = getView(R.id.tv_total_score);
        tv_min_length = getView(R.id.tv_min_length);
        tv_second_length = getView(R.id.tv_second_length);
        iv_question = getView(R.id.iv_question_about_score);
        iv_question_default_visibility = iv_question.getVisibility();
        tv_min = getView(R.id.tv_min);
        tv_second = getView(R.id.tv_second);
        tv_info = getView(R.id.tv_info);
        // Pattern "###.#" prints at most one fraction digit and drops a zero fraction, e.g. 85.0 →
        // "85" and 92.46 → "92.5", using the default locale's symbols.
        df = new DecimalFormat("###.#");
    }

    @Override
    public void onBind(HomeworkBaseModel data, int position, HomeworkState state) {
        HomeworkDetailChartModel chartDataModel = (HomeworkDetailChartModel) data;
        String totalScore = df.format(chartDataModel.getTotalScore());
        String fullScore = df.format(chartDataModel.getFullScore());
        String defeatCount = df.format(chartDataModel.getDefeatCount());
        String avgScore = df.format(chartDataModel.getAvgscore());
        String maxScore = df.format(chartDataModel.getMaxscore());

        // Derived from the total-score view's base text size in pixels, e.g. 20 px → 26, and
        // AbsoluteSizeSpan takes it as pixels.
        int largeTextSize = (int) (tv_total_score.getTextSize() * 1.3);

        float sFloat = 0;
        // The formatted string is parsed back only to test its sign; if parsing throws, sFloat
        // stays 0 and the score is shown as formatted.
        try {
            sFloat = Float.parseFloat(totalScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative total shows as "--". For a total of -1 the string is "-1", so the text
        // becomes "--/100" and the span over the first two characters covers exactly "--".
        if (sFloat < 0) {
            tv_total_score.setText("--/" + fullScore);
        } else {
            tv_total_score.setText(totalScore + "/" + fullScore);
        }
        Spannable spanTotalScore = new SpannableString(tv_total_score.getText());
        spanTotalScore.setSpan(new AbsoluteSizeSpan(largeTextSize), 0, totalScore.length() + 0, 0);
        tv_total_score.setText(spanTotalScore);

        String medalString = getContext().getResources().getString(R.string.homework_detail_title_medal_text, defeatCount);
        tv_medal.setText(medalString);
        Spannable medalSpannable = new SpannableString(tv_medal.getText());
        // The span starts at a fixed offset of 5 into the resource string. Its length comes from
        // String.valueOf of the raw count, not from the formatted defeatCount, so both depend on
        // how the string resource is laid out.
        medalSpannable.setSpan(new AbsoluteSizeSpan(largeTextSize), 5, String.valueOf(chartDataModel.getDefeatCount()).length() + 5, 0);
        tv_medal.setText(medalSpannable);
        // Split into minutes and remaining seconds, e.g. 125 → "2" and "5", shown with ' and "
        // marks; each part and each mark gets the enlarged size.
        int use = chartDataModel.getVoiceLength();
        tv_min_length.setText(String.valueOf(use / 60));
        tv_min.setText("'");
        tv_second_length.setText(String.valueOf(use % 60));
        tv_second.setText("\"");
        Spannable spannableMinLen = new SpannableString(tv_min_length.getText());
        spannableMinLen.setSpan(new AbsoluteSizeSpan(largeTextSize), 0, tv_min_length.getText().length(), 0);
        tv_min_length.setText(spannableMinLen);
        Spannable spannableMin = new SpannableString(tv_min.getText());
        spannableMin.setSpan(new AbsoluteSizeSpan(largeTextSize), 0, tv_min.getText().length(), 0);
        tv_min.setText(spannableMin);
        Spannable spannableSecondLen = new SpannableString(tv_second_length.getText());
        spannableSecondLen.setSpan(new AbsoluteSizeSpan(largeTextSize), 0, tv_second_length.getText().length(), 0);
        tv_second_length.setText(spannableSecondLen);
        Spannable spannableSecond = new SpannableString(tv_second.getText());
        spannableSecond.setSpan(new AbsoluteSizeSpan(largeTextSize), 0, tv_second.getText().length(), 0);
        tv_second.setText(spannableSecond);

        // Only the average is checked for sign: a negative average shows as "--", while the max is
        // printed as formatted.
        float min = 0;
        try {
            min = Float.parseFloat(avgScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String info = getContext().getResources().getString(R.string.homework_detail_voice_title_info_text, maxScore, min < 0 ? "--" : avgScore);
        tv_info.setText(info);
        //Set on click listener
        iv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind installs a new listener, replacing the earlier one; a tap starts
                // ReadScoreRulerShell with a plain Intent from the row's context.
                Intent startIntent = new Intent(getContext(), ReadScoreRulerShell.class);
                getContext().startActivity(startIntent);
            }
        });
        // The icon is made visible for English text. Other voice types get the layout default
        // back.
        if (state.voiceType == HomeworkState.VoiceType.EN_TEXT) {
            getView(R.id.iv_question_about_score).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.iv_question_about_score).setVisibility(iv_question_default_visibility);
        }
    }
}
