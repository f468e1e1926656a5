/*
 * Adapts a question-bank subject row: the constructor looks up the QuestionBankSubjectView, and
 * each bind casts the model to HomeworkDetailMainModel and hands it, with the position and state,
 * to that view, which renders the question.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.QuestionBankSubjectView;

public class HomeworkQuestionBankSubjectView extends HomeworkBaseView<HomeworkBaseModel> {

    private  QuestionBankSubjectView questionBankSubjectView ;

    @LayoutRes
    public static int getLayoutId(){
        return  R.layout.homework_detail_item_question_bank_subject;
    }

    public HomeworkQuestionBankSubjectView(ViewGroup parentView, @LayoutRes int resId) {
        super(parentView, resId);
        questionBankSubjectView = getView(R.id.questionBankSubjectView);;
    }

    @Override
    public void onBind(HomeworkBaseModel data, int position, HomeworkState state) {
        // The cast has no type check, so a model of any other type throws ClassCastException on
        // bind.
        HomeworkDetailMainModel homeworkDetailMainModel =(HomeworkDetailMainModel) data;
        questionBankSubjectView.setValue(homeworkDetailMainModel, position, state);
    }
}
