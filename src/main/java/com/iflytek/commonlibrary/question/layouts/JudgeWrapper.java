/*
 * Builds one true/false result row per sub-question of a report and appends each row to the given
 * layout. Each row shows the question order, a right or wrong icon and the student's score. When
 * the student gave a non-empty answer, the option the student picked is highlighted. For a wrong
 * answer, the correct option is also marked with a small tick. Rows are built in list order, and
 * an empty question list adds nothing.
 */
package com.iflytek.commonlibrary.question.layouts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ReportQuestionInfo;
import com.iflytek.commonlibrary.models.ReportQuestionItemInfo;
import com.iflytek.elpmobile.utils.StringUtils;

public class JudgeWrapper extends ViewWrapper {

    public JudgeWrapper(Context cxt, boolean canEdit) {
        super(cxt, canEdit);
    }

    @Override
    public void setViewValues(Object info, LinearLayout layout) {
        // The caller must pass a ReportQuestionInfo; any other type makes this cast throw
        // ClassCastException.
        ReportQuestionInfo generalInfo = (ReportQuestionInfo) info;
        for (int i = 0; i < generalInfo.getReportQuestionList().size(); i++) {
            final ReportQuestionItemInfo questionInfo = generalInfo.getReportQuestionList().get(i);
            // getSourceAnwser() holds the correct option, "A" or "B"; any other value leaves both
            // option labels with their layout defaults.
            String anwser = questionInfo.getSourceAnwser();
            View child = View.inflate(layout.getContext(), R.layout.normaljudge_improve, null);
            ImageView resultImg = (ImageView) child.findViewById(R.id.result_img);
            TextView sub_sorder = (TextView) child.findViewById(R.id.sub_sorder_txt);
            // Concatenating with an empty string turns the order value into text for the label.
            sub_sorder.setText(questionInfo.getSorder() + "");
            if (questionInfo.getIsRight()) {
                resultImg.setImageResource(R.drawable.icon_right);
            } else {
                resultImg.setImageResource(R.drawable.icon_wrong);
            }
            TextView sub_score_txt = (TextView) child.findViewById(R.id.sub_score_txt);
            sub_score_txt.setText(questionInfo.getStuScore() + "分");

            layout.addView(child);

            // Option A is labelled "正确" and option B "错误", so the A/B answer codes map onto these
            // two labels.
            TextView A_Selector = (TextView) child.findViewById(R.id.right_text);
            A_Selector.setText("正确");
            ImageView right_img = (ImageView) child.findViewById(R.id.right_img);
            ImageView wrong_img = (ImageView) child.findViewById(R.id.wrong_img);
            TextView B_Selector = (TextView) child.findViewById(R.id.wrong_text);
            B_Selector.setText("错误");
            if (StringUtils.isEqual("A", anwser)) {
                // getStuAnwser() must not be null, because isEmpty() is called on it; an empty
                // answer skips the highlighting.
                if (questionInfo.getIsRight() && !questionInfo.getStuAnwser().isEmpty()) {
                    A_Selector.setTextColor(Color.WHITE);
                    A_Selector.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
                    B_Selector.setBackgroundResource(R.drawable.judge_normal_rount_rect);
                } else if (!questionInfo.getIsRight() && !questionInfo.getStuAnwser().isEmpty()) {
                    right_img.setImageResource(R.drawable.small_right);
                    A_Selector.setBackgroundResource(R.drawable.judge_normal_rount_rect);
                    B_Selector.setTextColor(Color.WHITE);
                    B_Selector.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
                }
            } else if (StringUtils.isEqual("B", anwser)) {
                if (questionInfo.getIsRight() && !questionInfo.getStuAnwser().isEmpty()) {
                    B_Selector.setTextColor(Color.WHITE);
                    B_Selector.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
                    A_Selector.setBackgroundResource(R.drawable.judge_normal_rount_rect);
                } else if (!questionInfo.getIsRight() && !questionInfo.getStuAnwser().isEmpty()) {
                    // This mirrors the "A" case: the tick goes beside the B label, and A is shown
                    // as the student's wrong pick.
                    wrong_img.setImageResource(R.drawable.small_right);
                    B_Selector.setBackgroundResource(R.drawable.judge_normal_rount_rect);
                    A_Selector.setTextColor(Color.WHITE);
                    A_Selector.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
                }
            }
        }
    }
}
