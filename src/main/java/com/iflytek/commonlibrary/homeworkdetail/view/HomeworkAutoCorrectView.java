/*
 * Binds one homework-detail list item to the AutoCorrectView in the layout named by getLayoutId.
 * The base class inflates that layout and provides getView. onBind passes the item, its index and
 * the shared HomeworkState through only when the item is a HomeworkDetailMainModel.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.AutoCorrectView;

public class HomeworkAutoCorrectView extends HomeworkBaseView<HomeworkBaseModel> {

    private AutoCorrectView autoCorrectView = getView(R.id.autoCorrectView);

    public HomeworkAutoCorrectView(ViewGroup root_view, @LayoutRes int layoutId) {
        super(root_view, layoutId);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_auto_correct;
    }

    @Override
    public void onBind(HomeworkBaseModel homeworkBaseModel, int index, HomeworkState state) {
        // Any other model type, or null, is skipped, so the widget keeps whatever it showed from
        // its previous bind.
        if (homeworkBaseModel instanceof HomeworkDetailMainModel) {
            autoCorrectView.setValue((HomeworkDetailMainModel) homeworkBaseModel, index, state);
        }
    }
}
