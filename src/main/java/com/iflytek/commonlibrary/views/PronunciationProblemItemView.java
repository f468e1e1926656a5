/*
 * Shows one pronunciation sub-question row: a BlankScoreView, then either a playback control or a
 * no-answer label depending on how many recorded answers the student has, then an evaluation-score
 * label. setValue must run after construction, because it looks up the children that the
 * constructor inflates. Which of those children are visible depends on the homework's voice type
 * and on the option's type id.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.speech.media.AudioPlayView;

public class PronunciationProblemItemView extends LinearLayout
{
    public PronunciationProblemItemView(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates the row layout with this view as its parent, so the findViewById calls in
        // setValue find the score view, the player and the labels.
        LayoutInflater.from(context).inflate(R.layout.pronunciation_item_problem_layout, this);
    }

    public void setValue(HomeworkDetailMainModel mainModel, HomeworkDetailSubModel subModel,
                         HomeworkState homeworkState)
    {
        BlankScoreView blankScoreView = (BlankScoreView) findViewById(R.id.blankScoreView);
        AudioPlayView audioPlayView = (AudioPlayView) findViewById(R.id.audioPlayView);
        blankScoreView.setValue(mainModel, subModel, homeworkState);
        // 录音回放
        TextView noAnswer = (TextView)findViewById(R.id.noAnswer);
        TextView evaluationScore = (TextView)findViewById(R.id.evaluation_score);
        // With no recorded answers the player is hidden and the no-answer label is shown. With two
        // or more answers neither branch runs, so both views keep the visibility the layout gave
        // them.
        if(subModel.getStuAnswerResourceList().size() == 0){
            audioPlayView.setVisibility(GONE);
            noAnswer.setVisibility(VISIBLE);
        }
        if(subModel.getStuAnswerResourceList().size() == 1){
            audioPlayView.setVisibility(VISIBLE);
            noAnswer.setVisibility(GONE);
            // Only the first resource is played, and its totalTime is passed multiplied by 1000.
            audioPlayView.initData(subModel.getStuAnswerResourceList().get(0).totalTime * 1000, "",subModel.getStuAnswerResourceList().get(0).sourcePath,true);
        }
        if (homeworkState.voiceType == HomeworkState.VoiceType.EN_TEXT
                || homeworkState.voiceType == HomeworkState.VoiceType.EN_NOTEXT
                || homeworkState.voiceType == HomeworkState.VoiceType.CN)
        {
            blankScoreView.setVisibility(View.GONE);
            // INVISIBLE keeps the score label's space in the row, unlike the GONE used for the
            // blank score view.
            evaluationScore.setVisibility(View.INVISIBLE);
        }
        else
        {
            blankScoreView.setVisibility(View.VISIBLE);
            // Only option type id "5" shows the evaluation score, as the label prefix followed by
            // the student's score.
            if (TextUtils.equals("5", subModel.getWorkCardOption().getTypeid())) {
                evaluationScore.setVisibility(VISIBLE);
                evaluationScore.setText("评测分:"+subModel.getStuScore());
            } else {
                evaluationScore.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
