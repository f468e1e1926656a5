/*
 * Shows one choice sub-question as a row: a title labelled for single or multiple choice, a
 * question-mark icon, and one option chip per option letter starting at A. For a teacher or after
 * publication, each chip shows the student's pick marked against the correct answer. Before
 * publication a student sees only their own picks. Option chips are rebuilt on each setValue call,
 * and tapping any of them posts the same child-click event as BlankScoreView.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaCardOption;
import com.iflytek.xrx.xeventbus.EventBus;

public class ChoiceQuestionItemView extends LinearLayout {

    /**
     * A shared LayoutParams with a 10dp left margin, reused for every option chip.
     */
    private LayoutParams params;

    public ChoiceQuestionItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.choice_question_item_layout, this);
        setGravity(Gravity.CENTER_VERTICAL);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.dp_10);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, 0, 0, 0);
    }

    public void setValue(final HomeworkDetailMainModel model, final HomeworkDetailSubModel subModel, final HomeworkState state) {

        // Only sub models of type id "1" are drawn; any other type leaves the row as it was.
        if (!TextUtils.equals("1", subModel.getTypeId()))   return;

        // Null answers become empty strings so the contains checks below simply find no letters.
        String stuAnswer = subModel.getStuAnwser() == null ? "" : subModel.getStuAnwser();
        String realAnswer = subModel.getQuesRightAnwser() == null ? "" : subModel.getQuesRightAnwser();
        // Multiple choice is judged from the length of the correct answer. "AC" counts as
        // multiple, while "B" counts as single and gets blank padding in the title instead of the
        // ".多选" label.
        boolean multi_select = realAnswer.length() > 1;

        TextView choiceItemType = (TextView) findViewById(R.id.choiceItemType);
        choiceItemType.setText(subModel.getWorkCardOption().getSorttitle() + "" + (multi_select ? ".多选" : " 　　"));

        findViewById(R.id.wenhao2).setVisibility(subModel.getNeed() ? View.VISIBLE : View.GONE);

        TeaCardOption workCardOption = subModel.getWorkCardOption();
        int optionCount = workCardOption.getOptioncount();
        LinearLayout optionContainer = (LinearLayout) findViewById(R.id.optionContainer);
        optionContainer.removeAllViews();

        // 选项 A、B、C……
        for (int i = 0; i < optionCount; i++) {
            ChoiceQuestionOptionView choiceQuestionOptionView = new ChoiceQuestionOptionView(getContext());
            choiceQuestionOptionView.setLayoutParams(params);
            // Letters come from ASCII codes: i = 0 gives 'A' (65) and i = 3 gives 'D'. Answers are
            // matched by whether they contain that letter.
            char ch = (char) (i + 65);
            // This reduces to isTeacher || isPublic. Passing a char picks the overload that marks
            // correctness: with student "AB" and answer "B", A shows the error background, while B
            // shows the right background and the right icon.
            if (state.isTeacher || state.isTeacher == false && state.isPublic) {
                choiceQuestionOptionView.setValue(ch, stuAnswer.contains(String.valueOf(ch)), realAnswer.contains(String.valueOf(ch)));
            } else {
                // Passing a String picks the unpublished overload, whose third argument is an
                // attachment flag; false keeps the attachment icon hidden.
                choiceQuestionOptionView.setValue(String.valueOf(ch), stuAnswer.contains(String.valueOf(ch)), false);
            }
            // Each chip gets its own listener, but all of them post the same event for the whole
            // sub-question.
            choiceQuestionOptionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (state.isSpecialType())  {
                        EventHomeworkDetail event = new EventHomeworkDetail(5);
                        event.setmData(model);
                        event.getMsg().put("subId", subModel.getOptionId());
                        EventBus.getDefault().post(event, HomeworkDetailNormalFragment.EVENT_CHILD_CLICK);
                    }
                }
            });
            optionContainer.addView(choiceQuestionOptionView);
        }
    }
}
