/*
 * Shows the voice scores of one homework item in up to four text views, choosing labels and fields
 * by the model's voice type. Types 1 and 3 show the ll_evaluate row and four labelled scores. Type
 * 2 hides that row and fills three views with bare accuracy, fluency and speaking speed.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

public class HomeworkVoiceView extends HomeworkBaseView<HomeworkBaseModel> {
    private final TextView tv_intege;
    private final TextView tv_flu;
    private final TextView tv_clear;
    private final LinearLayout ll_evaluate;
    private final TextView tv_stand;

    public HomeworkVoiceView(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        tv_intege = getView(R.id.tv_intege);
        tv_flu = getView(R.id.tv_flu);
        tv_clear = getView(R.id.tv_clear);
        ll_evaluate = getView(R.id.ll_evaluate);
        tv_stand = getView(R.id.tv_stand);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_voice;
    }

    @Override
    public void onBind(HomeworkBaseModel baseModel, int pos, HomeworkState state) {
        // The cast requires a HomeworkDetailVoiceModel; any other subtype throws
        // ClassCastException.
        HomeworkDetailVoiceModel model = (HomeworkDetailVoiceModel) baseModel;
        // Types 1 and 3 share the completeness and fluency slots and differ in the last two, where
        // type 3 shows the phone and tone scores. Any other type changes nothing, so the views
        // keep their layout defaults or the texts of an earlier bind.
        if (model.getVoiceType() == 1) {
            ll_evaluate.setVisibility(View.VISIBLE);
            tv_intege.setText("完整度" + model.getIntegrityScore()+"分");
            tv_flu.setText("流畅度" + model.getFluencyScore()+"分");
            tv_clear.setText("标准度" + model.getStandScore()+"分");
            tv_stand.setText("准确度" + model.getAccuracyScore()+"分");
        } else if (model.getVoiceType() == 2) {
            // Type 2 uses the slots by position, with no labels: tv_intege gets accuracy, tv_flu
            // fluency and tv_clear speed in words per minute. tv_stand is left untouched.
            ll_evaluate.setVisibility(View.GONE);
            tv_intege.setText(model.getAccuracyScore()+"分");
            tv_flu.setText(model.getFluencyScore()+"分");
            tv_clear.setText(model.getSpeakingSpeed()+"词/分");
        } else if (model.getVoiceType() == 3) {
            ll_evaluate.setVisibility(View.VISIBLE);
            tv_intege.setText("完整度" + model.getIntegrityScore()+"分");
            tv_flu.setText("流畅度" + model.getFluencyScore()+"分");
            tv_clear.setText("声韵分" + model.getPhone_score()+"分");
            tv_stand.setText("声调分" + model.getTone_score()+"分");
        }
    }
}
