/*
 * Binds a homework-detail item to the BlankFillQuestionView in its layout, passing the item, its
 * index and the shared HomeworkState straight to that widget, which does all rendering.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.BlankFillQuestionView;

public class HomeworkBlankFillView extends HomeworkBaseView<HomeworkBaseModel>  {

    private BlankFillQuestionView blankFillQuestionView = getView(R.id.blankFillQuestionView);

    public HomeworkBlankFillView(ViewGroup root_view, @LayoutRes int layoutId) {
        super(root_view, layoutId);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_blank_fill;
    }

    @Override
    public void onBind(HomeworkBaseModel item, int index, HomeworkState state) {
        // There is no type check here: a non-null item of any other model type throws
        // ClassCastException.
        blankFillQuestionView.setValue((HomeworkDetailMainModel) item, index, state);
    }


}
