/*
 * Shows a question-bank question as a header title followed by a flow of BlankScoreView chips, one
 * per sub-question. setValue clears the flow and rebuilds it. Each chip is sized to its own
 * measured width and height, so the flow layout can place chips of different sizes.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.elpmobile.utils.BitmapUtils;

import java.util.List;

public class QuestionBankSubjectView extends LinearLayout {
    public QuestionBankSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.question_bank_subject_layout, this);
    }

    public void setValue(HomeworkDetailMainModel mainModel, int qPos,
                         HomeworkState homeworkState){
        HomeworkHeaderTitleView homeworkHeaderTitleView = (HomeworkHeaderTitleView) findViewById(R.id.homeworkHeaderTitleView);
        homeworkHeaderTitleView.setValue(mainModel, qPos, homeworkState);
        FlowLayout flowLayout = (FlowLayout)findViewById(R.id.flowLayout);
        flowLayout.removeAllViews();
        List<HomeworkDetailSubModel> subList = mainModel.getHomeworkDetailSubList();
        for (HomeworkDetailSubModel detailSubModel : subList){
            BlankScoreView blankScoreView = new BlankScoreView(getContext());
            blankScoreView.setValue(mainModel,detailSubModel,homeworkState);
            // Each chip is measured before it is attached, so its layout params carry its natural
            // size rather than a size set by the parent. The two helpers each run a separate
            // measure pass on the same chip.
            ViewGroup.MarginLayoutParams li = new ViewGroup.MarginLayoutParams(getItemViewWidth(blankScoreView),getItemViewHeight(blankScoreView));
            // A 2 dp right margin, converted to pixels for the screen density, separates
            // neighbouring chips. The other sides get no margin.
            li.setMargins(0, 0, BitmapUtils.dip2px(getContext(),2f),0);
            flowLayout.addView(blankScoreView,li);
        }

    }

    private int getItemViewWidth(BlankScoreView blankScoreView){
        // UNSPECIFIED specs of size 0 put no bound on the chip, so the measured width is the width
        // its content asks for.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        blankScoreView.measure(w,h);
        return blankScoreView.getMeasuredWidth();
    }

    private int getItemViewHeight(BlankScoreView blankScoreView){
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        blankScoreView.measure(w, h);
        return blankScoreView.getMeasuredHeight();
    }
}
