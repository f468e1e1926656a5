/*
 * An option-letter chip for choice questions, with a background that encodes the result and
 * optional right-answer and attachment icons. The three setValue overloads cover three display
 * modes: answer marking against the correct option, an unpublished view that shows only the
 * student's selection, and a direct right, wrong or half-wrong result. Java picks the overload
 * from the argument types, so a char and a String of the same letter call different methods.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class ChoiceQuestionOptionView extends FrameLayout {

    public ChoiceQuestionOptionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.choice_question_option_layout, this);
    }

    /**
     * A selected chip is green or red depending on whether it is correct, and an unselected chip
     * stays normal. The right icon follows correctness alone, so a correct option the student
     * missed is still marked.
     */
    public void setValue(char ch, boolean selected, boolean realAnswer) {
        TextView choiceItem = (TextView) findViewById(R.id.choiceItem);
        ImageView rightIcon = (ImageView) findViewById(R.id.rightIcon);
        choiceItem.setText(String.valueOf(ch));
        choiceItem.setSelected(selected);

        if (selected == false) {
            choiceItem.setBackgroundResource(R.drawable.choice_question_normal_bg);
        } else {
            if (realAnswer) {
                choiceItem.setBackgroundResource(R.drawable.choice_question_right_bg);
            } else {
                choiceItem.setBackgroundResource(R.drawable.choice_question_error_bg);
            }
        }
        rightIcon.setVisibility(realAnswer ? View.VISIBLE : View.GONE);

        findViewById(R.id.attachment2).setVisibility(View.GONE);
    }

    /**
     * The third boolean here is an attachment flag, not correctness, and the right icon is always
     * hidden. A selected option uses the unpublished background.
     */
    public void setValue(String ch, boolean selected, boolean hasAttachment) {
        TextView choiceItem = (TextView) findViewById(R.id.choiceItem);
        ImageView rightIcon = (ImageView) findViewById(R.id.rightIcon);
        choiceItem.setText(String.valueOf(ch));
        choiceItem.setSelected(selected);

        if (selected) {
            choiceItem.setBackgroundResource(R.drawable.choice_question_weifabu_bg);
        } else {
            choiceItem.setBackgroundResource(R.drawable.choice_question_normal_bg);
        }
        rightIcon.setVisibility(View.GONE);
        findViewById(R.id.attachment2).setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
    }

    /**
     * The chip is always shown as selected. Any result other than RIGHT or ERROR, including null,
     * gets the half-error background.
     */
    public void setValue(String ch, ResultType resultType, boolean hasAttachment) {
        TextView choiceItem = (TextView) findViewById(R.id.choiceItem);
        choiceItem.setSelected(true);
        choiceItem.setText(ch);
        findViewById(R.id.rightIcon).setVisibility(View.GONE);
        if (resultType == ResultType.RIGHT) {
            choiceItem.setBackgroundResource(R.drawable.choice_question_right_bg);
        } else if (resultType == ResultType.ERROR) {
            choiceItem.setBackgroundResource(R.drawable.choice_question_error_bg);
        } else {
            choiceItem.setBackgroundResource(R.drawable.choice_question_half_error_bg);
        }
        findViewById(R.id.attachment2).setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
    }

    public enum ResultType {
        RIGHT,
        ERROR,
        HALF_ERROR
    }
}
