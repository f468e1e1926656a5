/*
 * Adapts a pronunciation-problem row: the constructor finds the PronunciationProblemView once, and
 * each bind forwards the model, position and state to it for drawing.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.PronunciationProblemView;

public class HomeworkPronunciationView extends HomeworkBaseView<HomeworkBaseModel> {

    private PronunciationProblemView pronunciationProblemView;

    public HomeworkPronunciationView(ViewGroup parentView, @LayoutRes int resId) {
        super(parentView, resId);
        pronunciationProblemView = getView(R.id.pronunciationProblemView);
    }

    @LayoutRes
    public static  int getLayoutId(){
        return  R.layout.homework_detail_item_pronunciation;
    }

    @Override
    public void onBind(HomeworkBaseModel data, int position, HomeworkState state) {
        // Only a HomeworkDetailMainModel is forwarded. For any other model the call is skipped,
        // and the child view keeps whatever it last showed.
        if (data  instanceof  HomeworkDetailMainModel)
        pronunciationProblemView.setValue((HomeworkDetailMainModel) data, position, state);
    }
}
