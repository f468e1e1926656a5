/*
 * Fills the student's score header of a homework detail from a HomeworkDetailChartModel. It shows
 * the objective, subjective, total and full scores, the medal count, the class average and
 * maximum, the marking teacher's name, and the student's own and average times. Numbers are
 * formatted with at most one decimal place and then masked by state. Unpublished results replace
 * scores with dashes. Published but unmarked work shows no subjective score, uses the objective
 * score as the total, and shows the unmarked label for the teacher. The leading numbers get a size
 * span of 1.1 times the objective text size.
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

public class HomeworkHeadStudentView extends HomeworkBaseView<HomeworkBaseModel> {

    private TextView tv_medal = getView(R.id.tv_medal);
    private TextView tv_obj_score = getView(R.id.tv_obj_score);
    private TextView tv_sub_score = getView(R.id.tv_sub_score);
    private TextView tv_total_score = getView(R.id.tv_total_score);
    private TextView tv_avg_correct = getView(R.id.tv_avg_correct);
    private TextView myUseTime = getView(R.id.my_use_time);
    private TextView averageTime = getView(R.id.average_time);
    private TextView mTeacherName = getView(R.id.tv_tea_name);
    private TextView tv_max_correct=getView(R.id.tv_max_correct);
    private TextView tv_all_score=getView(R.id.tv_all_score);
    /**
     * The pattern drops a trailing ".0" and rounds half-even to one place: 85.0 gives "85" and
     * 85.25 gives "85.2".
     */
    private DecimalFormat df = new DecimalFormat("###.#");

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_head;
    }

    public HomeworkHeadStudentView(ViewGroup root_view, @LayoutRes int layoutId) {
        super(root_view, layoutId);
    }

    @Override
    public void onBind(HomeworkBaseModel item, int index, HomeworkState state) {

        HomeworkDetailChartModel studentexaminfo = (HomeworkDetailChartModel) item;
        String objPrice = df.format(studentexaminfo.getObjScore());
        String subPrice = df.format(studentexaminfo.getSubScore());
        String totalPrice = df.format(studentexaminfo.getTotalScore());
        String allPrice = df.format(studentexaminfo.getFullScore());
        String count = df.format(studentexaminfo.getDefeatCount());
        String teacherName = studentexaminfo.getCorrectUserName();
        String avgScore = df.format(studentexaminfo.getAvgscore());
        String maxScore = df.format(studentexaminfo.getMaxscore());


        // The unpublished case masks every score but not the full score or teacher name. The medal
        // count gets a single dash instead of two.
        if (!state.isPublic) {
            objPrice = "——";
            subPrice = "——";
            totalPrice = "——";
            count = "—";
            maxScore = "——";
            avgScore = "——";
        } else if (!state.isCorrect) {
            subPrice = "——";
            totalPrice = objPrice;
            teacherName = "未批改";
        }

        // Taken from the objective view's current pixel size before any span is applied; all four
        // spans reuse this value.
        int subTextSize = (int) (tv_obj_score.getTextSize() * 1.1);

        tv_obj_score.setText(objPrice);
        Spannable sp = new SpannableString(tv_obj_score.getText());
        sp.setSpan(new AbsoluteSizeSpan(subTextSize), 0, objPrice.length(), 0);
        tv_obj_score.setText(sp);

        tv_sub_score.setText(subPrice);
        sp = new SpannableString(tv_sub_score.getText());
        sp.setSpan(new AbsoluteSizeSpan(subTextSize), 0, subPrice.length(), 0);
        tv_sub_score.setText(sp);


        // The trailing "/" falls outside the span, so only the number is enlarged and the slash
        // leads into the separate full-score view.
        tv_total_score.setText(totalPrice + "/");
        sp = new SpannableString(tv_total_score.getText());
        sp.setSpan(new AbsoluteSizeSpan(subTextSize), 0, totalPrice.length(), 0);
        tv_total_score.setText(sp);

        tv_all_score.setText(allPrice);

        String medalNum = getContext().getResources().getString(R.string.all_class_work_detail_title_medal_count, count);
        String medalText = getContext().getResources().getString(R.string.all_class_work_detail_title_medal_text);
        String medalCount = medalNum + medalText;


        tv_medal.setText(medalCount);
        sp = new SpannableString(tv_medal.getText());
        // The span always covers the first two characters of the formatted medal line, whatever
        // the length of count.
        sp.setSpan(new AbsoluteSizeSpan(subTextSize), 0, 2, 0);
        tv_medal.setText(sp);

        // A null or empty marker name falls back to the unmarked label, even for public, marked
        // work.
        if (teacherName == null || teacherName.length() == 0) {
            teacherName = "未批改";
        }

        tv_avg_correct.setText(avgScore);
        tv_max_correct.setText(maxScore);

        mTeacherName.setText(teacherName);
        averageTime.setText(getFormatStr(studentexaminfo.getAvgtime()));
        myUseTime.setText(getFormatStr(studentexaminfo.getExcutetime()));
    }

    /**
     * Splits the value by 60 into a quotient and a remainder: 125 gives 2'5" with no zero padding,
     * and 3600 gives 60'0".
     */
    private String getFormatStr(int millis) {
        StringBuilder builder = new StringBuilder();
        int second = millis % 60;
        int minute = millis / 60;
        builder.append(minute).append('\'').append(second).append('\"');
        return builder.toString();
    }
}
