/*
 * Lays out one pronunciation question as a header title followed by one
 * PronunciationProblemItemView per sub-question, and rebuilds the rows on each setValue call. Only
 * main questions whose type id is "4" or "5" are handled. For any other type, setValue changes
 * nothing and the view keeps what it showed before. The same three voice types that hide parts of
 * each item row also hide the header here.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

import java.util.List;

public class PronunciationProblemView extends LinearLayout
{
    public PronunciationProblemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating into this view gives setValue the header and container children it looks up by
        // id.
        LayoutInflater.from(context).inflate(R.layout.pronunciation_problem_layout, this);
    }

    public void setValue(HomeworkDetailMainModel mainModel, int qPos,
                         HomeworkState homeworkState)
    {
        // 只处理题型4和5
        if (TextUtils.equals(mainModel.getWorkCardMainTitle().getTypeid(), "4")
                || TextUtils.equals(mainModel.getWorkCardMainTitle().getTypeid(), "5"))
        {
            HomeworkHeaderTitleView homeworkHeaderTitleView = (HomeworkHeaderTitleView) findViewById(R.id.headerTitleView);
            homeworkHeaderTitleView.setValue(mainModel, qPos, homeworkState);
            if (homeworkState.voiceType == HomeworkState.VoiceType.EN_TEXT
                    || homeworkState.voiceType == HomeworkState.VoiceType.EN_NOTEXT
                    || homeworkState.voiceType == HomeworkState.VoiceType.CN)
            {
                homeworkHeaderTitleView.setVisibility(View.GONE);
            }
            else
            {
                homeworkHeaderTitleView.setVisibility(View.VISIBLE);
            }

            LinearLayout containerView = (LinearLayout) findViewById(R.id.containerView);
            // Clearing first keeps repeated setValue calls from adding a second set of rows after
            // the first.
            containerView.removeAllViews();
            List<HomeworkDetailSubModel> subList = mainModel.getHomeworkDetailSubList();
            for (HomeworkDetailSubModel detailSubModel : subList)
            {
                // Each row gets the same main model and homework state, and its own sub model
                // decides its answer and score display.
                PronunciationProblemItemView pronunciationProblemItemView = new PronunciationProblemItemView(getContext());
                pronunciationProblemItemView.setValue(mainModel, detailSubModel, homeworkState);
                containerView.addView(pronunciationProblemItemView);
            }
        }
    }
}
