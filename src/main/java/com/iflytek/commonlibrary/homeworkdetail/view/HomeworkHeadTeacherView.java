/*
 * Binds the teacher's header row for a homework detail. It casts the model to
 * HomeworkDetailChartModel and drives a circular progress bar with the total against the full
 * score. It also writes the objective, subjective and total scores, the corrector's name and two
 * durations into views looked up once in the constructor. Each score text is set, wrapped in a
 * SpannableString with a fixed-size span on its suffix, then set again. parseTime turns a second
 * count into a minute–second string.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

import java.text.DecimalFormat;

public class HomeworkHeadTeacherView extends HomeworkBaseView<HomeworkBaseModel> {

    private HomeworkTeacherCircleProgressBar teacherCircleProgressBar;
    private TextView tv_obj_score;
    private TextView tv_sub_score;
    private TextView tv_total_score;
    private TextView tv_correct;
    private TextView tv_excute_time;
    private TextView tv_avg_time;
    private DecimalFormat df;

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_head_teacher;
    }

    public HomeworkHeadTeacherView(ViewGroup parentView, @LayoutRes int resId) {
        super(parentView, resId);
        tv_obj_score = getView(R.id.tv_obj_score);
        tv_sub_score = getView(R.id.tv_sub_score);
        tv_total_score = getView(R.id.tv_total_score);
        tv_correct = getView(R.id.tv_correct);
        tv_excute_time = getView(R.id.tv_excute_time);
        tv_avg_time = getView(R.id.tv_avg_time);
        df = new DecimalFormat("###.#");
        teacherCircleProgressBar = getView(R.id.tea_circle_progress_bar);
    }

    @Override
    public void onBind(HomeworkBaseModel data, int position, HomeworkState state) {
        HomeworkDetailChartModel chartDataModel = (HomeworkDetailChartModel) data;
        String objScore = df.format(chartDataModel.getObjScore());
        String subScore = df.format(chartDataModel.getSubScore());
        String totalScore = df.format(chartDataModel.getTotalScore());
        String fullScore = df.format(chartDataModel.getFullScore());
        // Both values are cast to int, dropping any fraction, e.g. a full score of 100 and a total
        // of 87.5 draw as 87 of 100.
        teacherCircleProgressBar.setMax((int) chartDataModel.getFullScore());
        teacherCircleProgressBar.setProgress((int) chartDataModel.getTotalScore());

        // The span runs from the end of the number to the end of the text. For "8.5/分" only "/分"
        // (indices 3 to 5) gets the font_20 size, and the number keeps the view's own size.
        tv_obj_score.setText(objScore + "/分");
        Spannable objSpan = new SpannableString(tv_obj_score.getText());
        objSpan.setSpan(new AbsoluteSizeSpan(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.font_20)), objScore.length(), tv_obj_score.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_obj_score.setText(objSpan);
        tv_sub_score.setText(subScore + "/分");
        Spannable subSpan = new SpannableString(tv_sub_score.getText());
        subSpan.setSpan(new AbsoluteSizeSpan(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.font_20)), subScore.length(), tv_sub_score.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_sub_score.setText(subSpan);
        tv_total_score.setText(totalScore + "/" + fullScore);
        Spannable spanTotalScore = new SpannableString(tv_total_score.getText());
        // Same scheme for the total: in "87.5/100" the span covers "/100" at font_28 while "87.5"
        // keeps the base size.
        spanTotalScore.setSpan(new AbsoluteSizeSpan(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.font_28)), totalScore.length(), tv_total_score.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_total_score.setText(spanTotalScore);

        String correctName = chartDataModel.getCorrectUserName();
        // Null and empty names both fall back to a fixed placeholder label, so the view never
        // shows a blank.
        if (correctName == null || correctName.length() == 0) {
            correctName = "未批改";
        }
        tv_correct.setText(correctName);
        tv_excute_time.setText(parseTime(chartDataModel.getExcutetime()));
        tv_avg_time.setText(parseTime(chartDataModel.getAvgtime()));
    }

    /**
     * Splits a second count with integer division, e.g. 125 → "2′5″" and 45 → "0′45″". Seconds are
     * not zero-padded, and a negative count such as -30 yields "0′-30″" because Java division
     * truncates toward zero.
     */
    private String parseTime(int time) {
        String timeString = "";
        int minite = time / 60;
        int second = time % 60;
        // Both branches produce the same form; the else branch only writes the zero minute as a
        // literal.
        if (minite > 0) {
            timeString = String.valueOf(minite) + "′" + String.valueOf(second) + "″";
        } else {
            timeString = "0′" + String.valueOf(second) + "″";
        }
        return timeString;
    }
}
