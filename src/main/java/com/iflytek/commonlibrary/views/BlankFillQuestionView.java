/*
 * Shows a fill-in question: a header, then one or more rows built in a container according to how
 * the question was set. Only work-card type ids "3" and "6" are handled. For photo questions, a
 * single-blank question gets one row of score chips and a multi-blank question gets one summary
 * row. Non-photo questions get one row per question, each bound to its own sub model by index.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;

/**
 * 填空题
 */

public class BlankFillQuestionView extends LinearLayout {

    /**
     * Uses the XML-inflation constructor, so this view is declared in a layout rather than created
     * in code.
     */
    public BlankFillQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.blank_fill_question_layout, this);
    }

    public void setValue(HomeworkDetailMainModel model, int position, HomeworkState state) {
        TeaMainTitle teaMainTitle = model.getWorkCardMainTitle();
        // Any other type id returns without touching the view, so content from an earlier call
        // stays visible.
        if (TextUtils.equals("3", teaMainTitle.getTypeid()) ||
                TextUtils.equals("6", teaMainTitle.getTypeid())) {

            HomeworkHeaderTitleView headerTitleView = (HomeworkHeaderTitleView) findViewById(R.id.headerTitleView);
            headerTitleView.setValue(model, position, state);
            LinearLayout typeViewContainer = (LinearLayout) findViewById(R.id.typeViewContainer);
            // The container is cleared so that rebinding replaces the rows instead of stacking new
            // ones under the old.
            typeViewContainer.removeAllViews();
            if (teaMainTitle.getIsphoto()) {
                if (!teaMainTitle.getIscorrect()) { // 判断是否是多空题  false:单空  true：多空
                    BlankFillQuestion1View itemView = new BlankFillQuestion1View(getContext());
                    itemView.setValue(model, state);
                    typeViewContainer.addView(itemView);

                } else {
                    BlankFillQuestion2View itemView = new BlankFillQuestion2View(getContext());
                    // The multi-blank photo case shows one summary row, bound to sub model 0.
                    itemView.setValue(model, state);
                    typeViewContainer.addView(itemView);
                }
            } else {
                // quescount must not exceed the sub list size, because each row i reads sub model
                // i. For example, 3 questions build rows for sub models 0, 1 and 2.
                int questionCount = model.getWorkCardMainTitle().getQuescount();
                for (int i = 0; i < questionCount; i++) {
                    BlankFillQuestion2View itemView = new BlankFillQuestion2View(getContext());
                    itemView.setValue(model, i, state);
                    typeViewContainer.addView(itemView);
                }
            }
        }
    }
}
