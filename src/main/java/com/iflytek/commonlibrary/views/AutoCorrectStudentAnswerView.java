/*
 * Shows one student's answer for a blank: a label built from the blank number, an optional
 * right/wrong icon, the answer drawn by FillAutoBlankCustomView, and a no-answer marker.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.viewmodel.FillAutoBlankCustomView;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;

public class AutoCorrectStudentAnswerView extends LinearLayout {
    public AutoCorrectStudentAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.auto_correct_student_item_layout, this);
    }

    public void setValue(int index, boolean isRight, boolean isShowResultIcon, String answerAddress, String blankAnswer) {
        TextView resultStatus = findViewById(R.id.resultStatus);
        // The index is shown exactly as given; AutoCorrectSubItemView passes it already 1-based.
        resultStatus.setText("空" + index);

        ImageView resultIcon = findViewById(R.id.resultIcon);
        TextView tvNoAnswer = findViewById(R.id.tv_noanswer);
        // isRight picks the icon image, and isShowResultIcon alone decides whether the icon is
        // visible.
        resultIcon.setBackgroundResource(isRight ? R.drawable.checkautofill_right : R.drawable.checkautofill_wrong);
        resultIcon.setVisibility(isShowResultIcon ? VISIBLE : GONE);
        FillAutoBlankCustomView studentResult = findViewById(R.id.studentResult);

        FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean answerBean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
        answerBean.setAnswerAddress(answerAddress);
        answerBean.setBlankAnswer(blankAnswer);
        studentResult.createChildView(answerBean);

        // The marker appears only when both values are null or empty; a single non-empty field
        // counts as answered.
        if (TextUtils.isEmpty(answerAddress) && TextUtils.isEmpty(blankAnswer)) {//未填写答案
            tvNoAnswer.setVisibility(VISIBLE);
        } else {
            tvNoAnswer.setVisibility(GONE);
        }
    }
}
