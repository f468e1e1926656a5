/*
 * Shows one true/false sub-question as a numbered cell with the student's answer, a coloured
 * status background and marker icons. setValue fills the inflated layout only for sub models of
 * type "2". The click listener is attached for every model, but it posts an event only when the
 * homework state is a special type.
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
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.xrx.xeventbus.EventBus;

public class JudgmentQuestionItemView extends LinearLayout {

    public JudgmentQuestionItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.judgment_question_item_layout, this);
    }

    public void setValue( final HomeworkDetailMainModel model, final HomeworkDetailSubModel subModel, final HomeworkState state ) {
        // For any other type the children keep whatever the layout or an earlier call left in
        // them.
        if( TextUtils.equals( subModel.getTypeId(), "2") ) {
            TextView answerInfo = (TextView)findViewById(R.id.answerInfo );
            TextView questionNum = (TextView)findViewById(R.id.questionNum );
            questionNum.setText(String.valueOf(subModel.getWorkCardOption().getSorttitle()));
            // Defaults to the not-done text and the normal background, and these stay unless the
            // sub-question is completed.
            answerInfo.setText("未做");
            answerInfo.setBackgroundResource(R.drawable.judgment_question_normal_bg);
            if (subModel.getCompleted()) {
                // A stored answer of "A" shows the correct text and anything else shows the wrong
                // text; whether the student was right is shown only through the background below.
                answerInfo.setText(TextUtils.equals("A",subModel.getStuAnwser())?"正确":"错误");
                // A student view of homework that is not public gets a neutral background that
                // does not reveal right or wrong, while public or teacher views colour it by
                // getRight.
                if (!state.isPublic && !state.isTeacher) {
                    answerInfo.setBackgroundResource(R.drawable.judgment_question_weifabu_bg);
                } else {
                    answerInfo.setBackgroundResource(subModel.getRight() ? R.drawable.judgment_question_right_bg : R.drawable.judgment_question_error_bg);
                }
            }
            // The revision marker shows only when revision is on for this item and getRevise() is
            // 0.
            findViewById(R.id.emend2).setVisibility(subModel.getIsRevise() && subModel.getRevise() == 0 ? VISIBLE : GONE);
            if (state.type== HomeworkState.Type.NORMAL) {
                findViewById(R.id.attachment2).setVisibility(GONE);
                findViewById(R.id.wenhao2).setVisibility(subModel.getNeed()?VISIBLE:GONE);
            } else {
                // A null attachment list counts as zero attachments, so the attachment marker
                // stays hidden.
                int attachSize = subModel.getAttachVoList()!=null? subModel.getAttachVoList().size():0;
                if (state.isPublic || state.isTeacher) {
                    findViewById(R.id.attachment2).setVisibility(attachSize>0?VISIBLE:GONE);
                } else {
                    findViewById(R.id.attachment2).setVisibility(GONE);
                }
                findViewById(R.id.wenhao2).setVisibility(GONE);
            }
        }
        setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each setValue call replaces the previous listener, and clicks outside special
                // states do nothing. The event carries type 5, the main model and this sub-item's
                // option id under "subId".
                if( state.isSpecialType() ) {
                    EventHomeworkDetail event = new EventHomeworkDetail(5);
                    event.setmData(model);
                    event.getMsg().put("subId",subModel.getOptionId());
                    EventBus.getDefault().post(event, HomeworkDetailNormalFragment.EVENT_CHILD_CLICK);
                }
            }
        });
    }
}
