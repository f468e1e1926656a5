/*
 * Renders a choice-question card from a HomeworkDetailMainModel by filling the inflated header and
 * then rebuilding the option area from scratch on each setValue call. In NORMAL state each
 * sub-model becomes a ChoiceQuestionItemView stacked in choiceContainer. In any other state each
 * becomes a ChoiceQuestionOptionView in flowLayout, sized by measuring it first; for teacher or
 * public states it is marked right, half right or wrong by comparing answer strings. A click on an
 * option posts an event on the shared EventBus when the state is a special type.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

/**
 * @description 选择题布局
 **/
public class ChoiceQuestionView extends LinearLayout {

    /**
     * Ten-dp spacing in pixels, read once from resources and used as the top margin in both
     * layouts.
     */
    private int margin;
    /**
     * Shared by every item added in NORMAL state, so all rows carry the same margins; the flow
     * branch builds its own params instead.
     */
    private LinearLayout.LayoutParams params;

    public ChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.choice_question_layout, this);
        margin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Acts only when the title's type id is the string "1"; for any other id nothing is touched
     * and the view keeps what it showed before.
     */
    public void setValue(final HomeworkDetailMainModel model, int position, final HomeworkState state) {
        TeaMainTitle teaMainTitle = model.getWorkCardMainTitle();
        final List<HomeworkDetailSubModel> homeworkDetailSubList = model.getHomeworkDetailSubList();
        if (TextUtils.equals("1", teaMainTitle.getTypeid())) {
            HomeworkHeaderTitleView headerTitleView = findViewById(R.id.headerTitleView);
            headerTitleView.setValue(model, position, state);

            FlowLayout flowLayout = findViewById(R.id.flowLayout);
            // Both containers are cleared before refilling, so repeated calls on the same view do
            // not stack duplicate options.
            flowLayout.removeAllViews();
            LinearLayout choiceContainer = findViewById(R.id.choiceContainer);
            choiceContainer.removeAllViews();
            if (state.type == HomeworkState.Type.NORMAL) {
                flowLayout.setVisibility(GONE);
                choiceContainer.setVisibility(VISIBLE);

                choiceContainer.setOrientation(VERTICAL);
                params.setMargins(0, margin, 0, 0);
                for (final HomeworkDetailSubModel subModel : homeworkDetailSubList) {
                    ChoiceQuestionItemView itemView = new ChoiceQuestionItemView(getContext());
                    itemView.setLayoutParams(params);
                    itemView.setValue(model, subModel, state);
                    choiceContainer.addView(itemView);
                }
            } else {
                flowLayout.setVisibility(VISIBLE);
                choiceContainer.setVisibility(GONE);

                for (final HomeworkDetailSubModel subModel : homeworkDetailSubList) {
                    ChoiceQuestionOptionView itemView = new ChoiceQuestionOptionView(getContext());
                    // The option view is measured with unspecified specs before it is added, so
                    // its natural size becomes a fixed width and height in the flow layout.
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(getItemViewWidth(itemView), getItemViewHeight(itemView));
                    params.setMargins(margin, margin, 0, 0);
                    int attachSize = subModel.getAttachVoList().size();
                    if (state.isTeacher || state.isPublic) {
                        // Null answers become empty strings, so a missing answer on both sides
                        // counts as equal and yields RIGHT.
                        String studentAnswer = subModel.getStuAnwser() == null ? "" : subModel.getStuAnwser();
                        String correctAnswer = subModel.getQuesRightAnwser() == null ? "" : subModel.getQuesRightAnwser();

                        ChoiceQuestionOptionView.ResultType resultType;
                        if (correctAnswer.equals(studentAnswer)) {
                            resultType = ChoiceQuestionOptionView.ResultType.RIGHT;
                        } else if (correctAnswer.contains(studentAnswer) && !TextUtils.isEmpty(studentAnswer) && subModel.getHalfScore() > 0.0) {
                            resultType = ChoiceQuestionOptionView.ResultType.HALF_ERROR;
                        } else {
                            resultType = ChoiceQuestionOptionView.ResultType.ERROR;
                        }
                        // The last flag tells whether the option has attachments; in the student
                        // branch the completion state is passed instead of a result, and the flag
                        // is false.
                        itemView.setValue(subModel.getWorkCardOption().getSorttitle(), resultType, attachSize > 0);
                    } else {
                        itemView.setValue(subModel.getWorkCardOption().getSorttitle(), subModel.getCompleted(), false);
                    }
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Outside special states the click does nothing; otherwise the event
                            // carries the main model and the option id under "subId" to listeners
                            // of the fragment's child-click tag.
                            if (state.isSpecialType()) {
                                EventHomeworkDetail event = new EventHomeworkDetail(5);
                                event.setmData(model);
                                event.getMsg().put("subId", subModel.getOptionId());
                                EventBus.getDefault().post(event, HomeworkDetailNormalFragment.EVENT_CHILD_CLICK);
                            }
                        }
                    });
                    flowLayout.addView(itemView, params);
                }
            }
        }
    }

    /**
     * The width and height helpers each run a full measure pass with no constraints and read one
     * dimension of the result.
     */
    private int getItemViewWidth(ChoiceQuestionOptionView itemView) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(widthMeasureSpec, heightMeasureSpec);
        return itemView.getMeasuredWidth();
    }

    private int getItemViewHeight(ChoiceQuestionOptionView itemView) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(widthMeasureSpec, heightMeasureSpec);
        return itemView.getMeasuredHeight();
    }
}
