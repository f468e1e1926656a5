/*
 * Renders a true/false question group as a header followed by one JudgmentQuestionItemView per sub
 * model inside a FlowLayout. setValue acts only when the main title's type id is "2". In that case
 * it clears the flow layout and rebuilds every cell, giving each one a fixed size taken from
 * measuring it without constraints. For any other type the header and the earlier cells are left
 * as they were.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;

import java.util.List;

public class JudgmentQuestionView extends LinearLayout {

    public JudgmentQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.judgment_question_layout, this);
    }

    public void setValue( HomeworkDetailMainModel model, int position, HomeworkState state ) {
        TeaMainTitle teaMainTitle = model.getWorkCardMainTitle();
        List<HomeworkDetailSubModel> homeworkDetailSubList = model.getHomeworkDetailSubList();
        if( TextUtils.equals( "2", teaMainTitle.getTypeid() ) ) {
            HomeworkHeaderTitleView headerTitleView = findViewById(R.id.headerTitleView);
            headerTitleView.setValue(model, position, state);
            FlowLayout flowLayout = findViewById( R.id.flowLayout );
            // Clearing first means repeated setValue calls don't pile up cells; an empty sub list
            // leaves the flow layout empty.
            flowLayout.removeAllViews();
            int len = homeworkDetailSubList.size();
            for( int i = 0; i < len; ++i ) {
                JudgmentQuestionItemView itemView = new JudgmentQuestionItemView(getContext());
                itemView.setValue(model, homeworkDetailSubList.get(i), state);
                // The cell is measured after setValue has filled it, with UNSPECIFIED specs, so
                // its size is the natural size of its content and not a share of the flow layout's
                // width.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(getJudgmentQuestionItemViewWidth(itemView), getJudgmentQuestionItemViewHeight(itemView));
                // Every cell gets a dp_10 top margin, and every cell except the last also gets a
                // dp_10 right margin, so with 3 cells only the first two have a gap on their
                // right.
                if (i == len - 1) {
                    params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.dp_10),0,0);
                } else {
                    params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
                }
                flowLayout.addView(itemView, params);
            }
        }
    }

    /**
     * The width helper and the height helper each call measure, and the second call repeats the
     * same measurement.
     */
    private int getJudgmentQuestionItemViewWidth( JudgmentQuestionItemView itemView ) {
        int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        itemView.measure(w,h);
        return itemView.getMeasuredWidth();
    }

    private int getJudgmentQuestionItemViewHeight( JudgmentQuestionItemView itemView ) {
        int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        itemView.measure(w,h);
        return itemView.getMeasuredHeight();
    }
}
