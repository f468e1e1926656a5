/*
 * Binds a homework-detail item to the ChoiceQuestionView in its layout. onBind casts the item to
 * HomeworkDetailMainModel and hands it over with its index and the shared HomeworkState, leaving
 * all rendering to that widget.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.ChoiceQuestionView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkChoiceView extends HomeworkBaseView<HomeworkBaseModel> {

    private List<HomeworkDetailSubModel> list =  new ArrayList<HomeworkDetailSubModel>();

    private ChoiceQuestionView choiceQuestionView = getView(R.id.choiceQuestionView);

    public HomeworkChoiceView(ViewGroup root_view, @LayoutRes int layoutId) {
        super(root_view, layoutId);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_choice;
    }

    @Override
    public void onBind(HomeworkBaseModel item, int index, HomeworkState state) {
        // A non-null item of any other model type throws ClassCastException here, so only
        // HomeworkDetailMainModel items can be bound to this holder.
        HomeworkDetailMainModel model = (HomeworkDetailMainModel) item;
        choiceQuestionView.setValue(model, index, state);
    }

}
