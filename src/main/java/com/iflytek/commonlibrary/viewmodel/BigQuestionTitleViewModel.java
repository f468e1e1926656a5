/*
 * Shows a big-question title string in the tv_title text view of its own layout, tagged with
 * DATA_TYPE_BIG_QUESTION_TITLE.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class BigQuestionTitleViewModel extends BaseViewModel<String> {


    public BigQuestionTitleViewModel(String bigTitle) {
        super(DATA_TYPE_BIG_QUESTION_TITLE, bigTitle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_model_big_question_title;
    }

    @Override
    protected void fillView(String data) {
        // mView is already inflated here because BaseViewModel.attach calls fillView right after
        // inflating.
        TextView textView = (TextView) mView.findViewById(R.id.tv_title);
        textView.setText(data);
    }
}
