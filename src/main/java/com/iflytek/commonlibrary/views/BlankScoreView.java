/*
 * Shows the score chip for a fill-in question or one of its blanks: a score or status text, a
 * sub-title, and optional revise, question-mark and attachment icons. For multi-blank questions
 * the score is the main model's total. Multi-blank photo questions show a question count and no
 * icons. Every other case shows the sub model's score and title and derives the icons from the sub
 * model. Icons are reset on each call and the click listener is replaced, so a recycled chip never
 * keeps state from an earlier binding. Clicks in a special state post a child-click event carrying
 * the main model and the sub option id.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.xrx.xeventbus.EventBus;

public class BlankScoreView extends FrameLayout {

    public BlankScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.blank_score_layout, this);
    }

    public BlankScoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.blank_score_layout, this);
    }

    public void setValue(final HomeworkDetailMainModel model, final HomeworkDetailSubModel subModel, final HomeworkState state) {

        // All three flags stay false in the multi-blank photo branch, so no icon is shown there.
        boolean needWenhaoFlag = false;
        boolean hasAdjustFlag = false;
        boolean hasAttachFlag = false;
        TextView scoreTextView = (TextView) findViewById(R.id.score);
        TextView subjectInfoTextView = (TextView) findViewById(R.id.subjectInfo);
        // Every icon is reset to hidden first; the checks below only ever switch them back on.
        findViewById(R.id.emend2).setVisibility(View.GONE);
        findViewById(R.id.attachment2).setVisibility(View.GONE);
        findViewById(R.id.wenhao2).setVisibility(View.GONE);
        TeaMainTitle teaMainTitle = model.getWorkCardMainTitle();
        if (teaMainTitle.getIscorrect()) {  //多空
            // Students see "未公布" until the results are published; teachers skip this check and see
            // the correction status. Published but uncorrected work shows "未批改".
            if (!state.isPublic && !state.isTeacher) {  //没有公布
                scoreTextView.setText("未公布");
            } else if (!state.isCorrect) {  // 未批改
                scoreTextView.setText("未批改");
            } else {
                scoreTextView.setText("共得" + (model.getStuMainScore()) + "分");
            }

            // 判断是否提交了图片
            if (teaMainTitle.getIsphoto()) {
                // The multi-blank photo case shows the total question count, e.g. quescount 4
                // gives "共4题".
                subjectInfoTextView.setText("共" + teaMainTitle.getQuescount() + "题");
            } else {
                int attachSize = subModel.getAttachVoList().size();
                hasAttachFlag = attachSize > 0 ? true : false;
                needWenhaoFlag = subModel.getNeed();
                // The revise icon is shown only when revise is flagged and revise equals 0.
                hasAdjustFlag = subModel.getIsRevise() && subModel.getRevise() == 0;
                subjectInfoTextView.setText(subModel.getWorkCardOption().getSorttitle());
            }
        } else {    // 非多空
            if (!state.isPublic && !state.isTeacher) {  // 没有公布
                scoreTextView.setText("未公布");
            } else if (!state.isCorrect) {  // 未批改
                scoreTextView.setText("未批改");
            } else {
                scoreTextView.setText(subModel.getStuScore() + "分");
            }

            //设置子题名称
            subjectInfoTextView.setText(subModel.getWorkCardOption().getSorttitle());
            needWenhaoFlag = subModel.getNeed();    //是否需要问号
            hasAdjustFlag = subModel.getIsRevise() && subModel.getRevise() == 0;
            int attachSize = subModel.getAttachVoList().size();     // 图片数量
            hasAttachFlag = attachSize > 0 ? true : false;
        }

        //订正图标
        if (hasAdjustFlag) {
            findViewById(R.id.emend2).setVisibility(View.VISIBLE);
        }

        //问号图标
        if (needWenhaoFlag && state.type == HomeworkState.Type.NORMAL) {
            findViewById(R.id.wenhao2).setVisibility(View.VISIBLE);
        }

        //附件图标
        if (hasAttachFlag && state.type != HomeworkState.Type.NORMAL) {
            if (state.isTeacher || state.isPublic) {
                findViewById(R.id.attachment2).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.attachment2).setVisibility(View.GONE);
            }
        }


        // The listener is replaced on every bind, and it posts only when the state is
        // special-type. Event code 5 with a "subId" entry is the same child-click event that
        // ChoiceQuestionItemView posts.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state.isSpecialType()) {
                    EventHomeworkDetail event = new EventHomeworkDetail(5);
                    event.setmData(model);
                    event.getMsg().put("subId", subModel.getOptionId());
                    EventBus.getDefault().post(event, HomeworkDetailNormalFragment.EVENT_CHILD_CLICK);
                }
            }
        });
    }

}
