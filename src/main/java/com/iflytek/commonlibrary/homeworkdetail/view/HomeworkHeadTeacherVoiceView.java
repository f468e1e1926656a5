/*
 * Binds the teacher's header row for voice homework. It casts the model to
 * HomeworkDetailChartModel, shows the total over the full score, and shows the recording length as
 * minutes and seconds. Each number and mark is enlarged with a pixel-size span 1.3 times the
 * total-score text size. Views are looked up and the question icon's listener is attached once in
 * the constructor, so onBind only writes text and visibility. Each text is set first, then wrapped
 * in a SpannableString, spanned and set back.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.content.Intent;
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

public class HomeworkHeadTeacherVoiceView extends HomeworkBaseView<HomeworkBaseModel> {

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_head_teacher_voice;
    }

    private TextView tv_total_score;
    private TextView tv_min_length;
    private TextView tv_second_length;
    private TextView tv_min;
    private TextView tv_second;
    private DecimalFormat df;
    private ImageView mQuestion;
    public HomeworkHeadTeacherVoiceView(ViewGroup parentView, @LayoutRes int resId) {
        super(parentView, resId);
        tv_total_score = getView(R.id.tv_total_score);
        tv_min_length = getView(R.id.tv_min_length);
        tv_second_length = getView(R.id.tv_second_length);
        tv_min = getView(R.id.tv_min);
        tv_second = getView(R.id.tv_second);
        // At most one fraction digit, with a zero fraction dropped, e.g. 87.0 → "87" and 87.46 →
        // "87.5".
        df = new DecimalFormat("###.#");
        mQuestion = getView(R.id.question);
        // Attached once here rather than on every bind; a tap starts ReadScoreRulerShell from the
        // row's context.
        mQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(getContext(), ReadScoreRulerShell.class);
                getContext().startActivity(startIntent);
            }
        });
    }

    @Override
    public void onBind(HomeworkBaseModel data, int position, HomeworkState state) {
        HomeworkDetailChartModel chartDataModel = (HomeworkDetailChartModel) data;
        String totalScore = df.format(chartDataModel.getTotalScore());
        String fullScore = df.format(chartDataModel.getFullScore());

        int largeTextSize = (int) (tv_total_score.getTextSize() * 1.3);

        float sFloat = 0;
        try {
            // Parsing with the same DecimalFormat reads back what it printed, using the same
            // locale symbols. A failure is ignored and leaves sFloat at 0, so the score is shown
            // as formatted. The result may be a Long or a Double, and floatValue covers both.
            sFloat = df.parse(totalScore).floatValue();
        } catch (Exception e) {
        }
        // A total of -1 formats as "-1", so the text is "--/100" and the two-character span below
        // enlarges exactly "--".
        if (sFloat < 0) {
            tv_total_score.setText("--/" + fullScore);
        } else {
            tv_total_score.setText(totalScore + "/" + fullScore);
        }
        Spannable spanTotalScore = new SpannableString(tv_total_score.getText());
        spanTotalScore.setSpan(new AbsoluteSizeSpan(largeTextSize), 0, totalScore.length() + 0, 0);
        tv_total_score.setText(spanTotalScore);

        // Split into minutes and remaining seconds, e.g. 75 → "1" and "15"; all four views get the
        // enlarged size.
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

        // The icon is visible for English text and hidden for other voice types, so a reused row
        // does not keep what it last had.
        if (state.voiceType == HomeworkState.VoiceType.EN_TEXT) {
            getView(R.id.question).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.question).setVisibility(View.GONE);
        }
    }
}
