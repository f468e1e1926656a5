/*
 * Adapts a judgment-question row to the homework detail list: the constructor finds a
 * JudgmentQuestionView in the layout, and each bind casts the model to HomeworkDetailMainModel and
 * passes it, with the position and state, to that view, which does all the drawing.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.JudgmentQuestionView;

public class HomeworkJudgeView extends HomeworkBaseView<HomeworkBaseModel> {
    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_judge;
    }

    private JudgmentQuestionView judgmentQuestionView ;
    public HomeworkJudgeView(ViewGroup parentView, @LayoutRes int resId) {
        super(parentView, resId);
        judgmentQuestionView = getView(R.id.judgmentQuestionView);
    }

    @Override
    public void onBind(HomeworkBaseModel data, int position, HomeworkState state) {
        // The cast is unchecked, so a model of another type throws ClassCastException here.
        judgmentQuestionView.setValue((HomeworkDetailMainModel) data, position, state);
    }
}
