/*
 * Shows an auto-graded fill-in-the-blank question as a vertical list of rows, one row per blank,
 * and lets the user enter each blank's answer on a custom keyboard screen. fillView builds the
 * rows from the entity's stored answer through getItemFillAutoQuestion. Each row comes from
 * getSubItemView and keeps its current list of detail answers as its view tag. Tapping a row packs
 * that tag into JSON, tells the hosting context which row was tapped (if it implements
 * IClickFillAutoViewListener), and opens the keyboard with REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER.
 * updateDetailAnswer writes a result back into a row, and getAnswer collects all row tags in order
 * and merges them with the stored scores.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填空自动化答案
 */
public class FillAutoQuestionViewModel extends BaseViewModel<FillAutoQuestionEntity> {
    /**
     * Request code handed to CustomKeyBoardShell.startForResult on every blank tap, so the host
     * can tell this result apart from others.
     */
    public static final int REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER = 0x100;
    /**
     * Row container, assigned in fillView; getAnswer, findChildPos and the add and delete handlers
     * all read it, so fillView must have run before any of them.
     */
    private LinearLayout llBlankAnswer;
    /**
     * When true, the add-blank button is shown and rows other than the first get a delete icon;
     * set only in the constructor.
     */
    private boolean isCanRemoveOrAddBlankCount = false;

    public FillAutoQuestionViewModel(FillAutoQuestionEntity data, boolean isCanRemoveOrAddBlankCount) {
        super(3, data);
        this.isCanRemoveOrAddBlankCount = isCanRemoveOrAddBlankCount;
    }

    /**
     * 获取真实布局id
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_model_fill_auto_question;
    }

    /**
     * 组装ViewModel
     * @param data
     */
    @Override
    protected void fillView(FillAutoQuestionEntity data) {
        View spTop = mView.findViewById(R.id.sp_top);
        View spBottom = mView.findViewById(R.id.sp_bottom);
        TextView tvQuesSort = (TextView) mView.findViewById(R.id.tv_ques_sort);
        llBlankAnswer = (LinearLayout) mView.findViewById(R.id.ll_blank_answer);
        View tvAddBlank = mView.findViewById(R.id.tv_add_blank);

        // The add button is hidden when blanks cannot be added, so its handler only runs while the
        // flag is true.
        tvAddBlank.setVisibility(isCanRemoveOrAddBlankCount ? View.VISIBLE : View.GONE);
        tvAddBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With rows already present, every row is relabelled 空1…空n and the new row gets
                // 空(n+1); for example, a single unlabelled row becomes 空1 and the new row 空2,
                // because numbering only appears once there are two or more blanks.
                int childCount = llBlankAnswer.getChildCount();
                if(childCount >= 1) {
                    // 当前已经至少有一个空格子了
                    for (int i = 0; i < childCount; i ++) {
                        View child = llBlankAnswer.getChildAt(i);
                        TextView tvBlankCount = (TextView) child.findViewById(R.id.tv_blank_count);
                        tvBlankCount.setVisibility(View.VISIBLE);
                        tvBlankCount.setText("空" + (i + 1) + "：");
                    }
                    // The new row starts with a null tag, so it counts as unanswered until
                    // updateDetailAnswer fills it.
                    SubItemView subItemView = getSubItemView(null);
                    subItemView.tvBlankCount.setVisibility(View.VISIBLE);
                    // The added row is never the first, so it gets a delete icon; the first row
                    // keeps whatever delete state it had.
                    subItemView.ivDelete.setVisibility(isCanRemoveOrAddBlankCount ? View.VISIBLE : View.GONE);
                    subItemView.tvHint.setVisibility(View.VISIBLE);
                    subItemView.fillAnswerContainer.setVisibility(View.GONE);
                    subItemView.tvBlankCount.setText("空" + (childCount + 1) + "：");
                    llBlankAnswer.addView(subItemView.rootView);

                }else {
                    // 之前没有空，点击添加后就有1个空格子
                    SubItemView subItemView = getSubItemView(null);
                    subItemView.tvBlankCount.setVisibility(View.GONE);
                    subItemView.ivDelete.setVisibility(View.GONE);
                    subItemView.tvHint.setVisibility(View.VISIBLE);
                    subItemView.fillAnswerContainer.setVisibility(View.GONE);
                    llBlankAnswer.addView(subItemView.rootView);
                }
            }
        });

        spTop.setVisibility(data.isFirst() ? View.VISIBLE : View.GONE);
        spBottom.setVisibility(data.isLast() ? View.VISIBLE : View.GONE);

        StringBuilder queSortSb = new StringBuilder();
        int queSort = data.getQueSort();
        int dependQueSort = data.getDependQueSort();
        // A dependent question is shown as parent-child, for example dependQueSort 2 and queSort 5
        // give "2-5"; a value of 0 or less shows just "5".
        if(dependQueSort > 0) {
            queSortSb.append(dependQueSort).append("-").append(queSort);
        }else {
            queSortSb.append(queSort);
        }
        tvQuesSort.setText(queSortSb);

        // Clearing first keeps a repeated fillView from stacking a second set of rows.
        llBlankAnswer.removeAllViews();
        FillAutoQuestionEntity.Answer answer = data.getAnswer();
        List<View> itemViewList = getItemFillAutoQuestion(answer);
        for(View item : itemViewList) {
            llBlankAnswer.addView(item);
        }
    }

    /**
     * 获取答案，若为null，说明题目未作答
     * @return
     */
    public FillAutoQuestionEntity.Answer getAnswer() {
        // Returns null unless there is at least one row and every row holds a non-empty list in
        // which each entry has non-empty blank text, so a single unfinished blank voids the whole
        // answer.
        int childCount = llBlankAnswer.getChildCount();
        if(childCount > 0) {
            // Score and blank count are carried over from the entity's stored answer rather than
            // recounted from the rows.
            FillAutoQuestionEntity.Answer oriAnswer = getData().getAnswer();
            FillAutoQuestionEntity.Answer newAnswer = new FillAutoQuestionEntity.Answer();
            if(oriAnswer != null) {
                newAnswer.setScore(oriAnswer.getScore());
                newAnswer.setBlankCount(oriAnswer.getBlankCount());
            }
            List<FillAutoQuestionEntity.Answer.AnswerBean> oriAnswerBeanList = oriAnswer == null ? null : oriAnswer.getAnswer();
            List<FillAutoQuestionEntity.Answer.AnswerBean> newAnswerBeanList = new ArrayList<>();
            newAnswer.setAnswer(newAnswerBeanList);
            if(!CommonUtils.isEmpty(oriAnswerBeanList)) {
                // Each stored bean is rebuilt with only its blankScore, so old detail answers are
                // dropped and the rows below supply the new ones; beans beyond the current row
                // count keep only blankScore.
                for(FillAutoQuestionEntity.Answer.AnswerBean oriAnswerBean : oriAnswerBeanList) {
                    FillAutoQuestionEntity.Answer.AnswerBean newAnswerBean = new FillAutoQuestionEntity.Answer.AnswerBean();
                    newAnswerBean.setBlankScore(oriAnswerBean.getBlankScore());
                    newAnswerBeanList.add(newAnswerBean);
                }
            }

            for (int i = 0; i < childCount; i ++) {
                View child = llBlankAnswer.getChildAt(i);
                List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> detailAnswer =
                        (List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean>) child.getTag();
                if(CommonUtils.isEmpty(detailAnswer)) {
                    return null;
                }else {
                    // 判断每一个答案空格子里面的内容是否为空
                    for(FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean detailAnswerBean : detailAnswer) {
                        if(detailAnswerBean == null || TextUtils.isEmpty(detailAnswerBean.getBlankAnswer())) {
                            return null;
                        }
                    }
                    // Pads the list so index i exists; for example, two stored beans and three
                    // rows add a third bean with no blankScore.
                    while(newAnswerBeanList.size() <= i) {
                        newAnswerBeanList.add(new FillAutoQuestionEntity.Answer.AnswerBean());
                    }
                    newAnswerBeanList.get(i).setDetailAnswer(detailAnswer);
                }
            }
            return newAnswer;
        }else {
            return null;
        }
    }

    /**
     * 获取item的view列表
     * @param fillAutoAnswer
     * @return
     */
    private List<View> getItemFillAutoQuestion(FillAutoQuestionEntity.Answer fillAutoAnswer) {
        // Turns a stored answer into row views without attaching them. A null answer, or one with
        // no beans, produces empty hint rows, which are numbered only when there is more than one.
        // Otherwise there is one row per bean, showing the entered answers when that bean has any.
        List<View> viewList = new ArrayList<View>();
        // No answer at all yields one unlabelled, undeletable hint row.
        if(fillAutoAnswer == null) {
            // 未作答
            SubItemView subItemView = getSubItemView(null);
            subItemView.tvBlankCount.setVisibility(View.GONE);
            subItemView.ivDelete.setVisibility(View.GONE);
            subItemView.tvHint.setVisibility(View.VISIBLE);
            subItemView.fillAnswerContainer.setVisibility(View.GONE);
            viewList.add(subItemView.rootView);
        }else {
            int blankCount = fillAutoAnswer.getBlankCount(); // 填空数
            List<FillAutoQuestionEntity.Answer.AnswerBean> answerBeanList = fillAutoAnswer.getAnswer();
            if(CommonUtils.isEmpty(answerBeanList)) {
                // With no beans, blankCount decides the row count: for example, 3 gives rows 空1,
                // 空2 and 空3, with delete on the last two when allowed; 0 or 1 gives a single
                // unlabelled row.
                if(blankCount > 1) {
                    for (int i = 0; i < blankCount; i ++) {
                        SubItemView subItemView = getSubItemView(null);
                        subItemView.tvBlankCount.setVisibility(View.VISIBLE);
                        subItemView.ivDelete.setVisibility(isCanRemoveOrAddBlankCount ? i == 0 ? View.GONE : View.VISIBLE : View.GONE);
                        subItemView.tvHint.setVisibility(View.VISIBLE);
                        subItemView.fillAnswerContainer.setVisibility(View.GONE);
                        subItemView.tvBlankCount.setText("空" + (i + 1) + "：");
                        viewList.add(subItemView.rootView);
                    }
                }else {
                    SubItemView subItemView = getSubItemView(null);
                    subItemView.tvBlankCount.setVisibility(View.GONE);
                    subItemView.ivDelete.setVisibility(View.GONE);
                    subItemView.tvHint.setVisibility(View.VISIBLE);
                    subItemView.fillAnswerContainer.setVisibility(View.GONE);
                    viewList.add(subItemView.rootView);
                }
            }else {
                // One row per bean, in bean order; labels are shown only when there is more than
                // one bean.
                int length = answerBeanList.size();
                for(int i = 0; i < length; i++) {
                    FillAutoQuestionEntity.Answer.AnswerBean answerBean = answerBeanList.get(i);
                    List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> detailAnswer = answerBean.getDetailAnswer();
                    if(CommonUtils.isEmpty(detailAnswer)) {
                        // 未作答
                        if(length > 1) {
                            SubItemView subItemView = getSubItemView(null);
                            subItemView.tvBlankCount.setVisibility(View.VISIBLE);
                            subItemView.ivDelete.setVisibility(isCanRemoveOrAddBlankCount ? i == 0 ? View.GONE : View.VISIBLE : View.GONE);
                            subItemView.tvHint.setVisibility(View.VISIBLE);
                            subItemView.fillAnswerContainer.setVisibility(View.GONE);
                            subItemView.tvBlankCount.setText("空" + (i + 1) + "：");
                            viewList.add(subItemView.rootView);
                        }else {
                            SubItemView subItemView = getSubItemView(null);
                            subItemView.tvBlankCount.setVisibility(View.GONE);
                            // Here length is 1, so i is 0 and the delete icon is always hidden.
                            subItemView.ivDelete.setVisibility(isCanRemoveOrAddBlankCount ? i == 0 ? View.GONE : View.VISIBLE : View.GONE);
                            subItemView.tvHint.setVisibility(View.VISIBLE);
                            subItemView.fillAnswerContainer.setVisibility(View.GONE);
                            viewList.add(subItemView.rootView);
                        }
                    }else {
                        // 已经作答
                        SubItemView subItemView;
                        if(length > 1) {
                            // Passing detailAnswer stores it as the row tag, so getAnswer and
                            // later taps see the existing answer without a keyboard round trip.
                            subItemView = getSubItemView(detailAnswer);
                            subItemView.tvBlankCount.setVisibility(View.VISIBLE);
                            subItemView.ivDelete.setVisibility(isCanRemoveOrAddBlankCount ? i == 0 ? View.GONE : View.VISIBLE : View.GONE);
                            subItemView.tvHint.setVisibility(View.GONE);
                            subItemView.fillAnswerContainer.setVisibility(View.VISIBLE);
                            subItemView.tvBlankCount.setText("空" + (i + 1) + "：");
                            viewList.add(subItemView.rootView);
                        }else {
                            subItemView = getSubItemView(detailAnswer);
                            subItemView.tvBlankCount.setVisibility(View.GONE);
                            subItemView.ivDelete.setVisibility(isCanRemoveOrAddBlankCount ? i == 0 ? View.GONE : View.VISIBLE : View.GONE);
                            subItemView.tvHint.setVisibility(View.GONE);
                            subItemView.fillAnswerContainer.setVisibility(View.VISIBLE);
                            viewList.add(subItemView.rootView);
                        }
                        // Draws the stored answers into the container of whichever row was built
                        // above.
                        subItemView.fillAnswerContainer.createChildView(detailAnswer);
                    }
                }
            }

        }
        return viewList;
    }

    /**
     * Implemented by the hosting context to learn which model and row were tapped; it is called
     * just before the keyboard screen opens.
     */
    public interface IClickFillAutoViewListener {
        void setClickFillAutoView(FillAutoQuestionViewModel autoQuestionViewModel, View clickFillAutoView);
    }

    /**
     * Writes a keyboard result into a row: clickFillAutoView must be a row root built by
     * getSubItemView, since the tag is set on it and its child views are looked up by id. A null
     * or empty list clears the row back to its hint. Otherwise the answers are redrawn, and the
     * answer area is shown only if at least one entry has non-empty text.
     */
    public void updateDetailAnswer(List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> detailAnswer,
                                   View clickFillAutoView) {
        // The tag is stored even when empty, so getAnswer then treats this row as unanswered.
        clickFillAutoView.setTag(detailAnswer);
        FillAutoBlankCustomView fillAnswerContainer = (FillAutoBlankCustomView) clickFillAutoView.findViewById(R.id.fill_answer_container);
        TextView tvHint = (TextView) clickFillAutoView.findViewById(R.id.tv_hint);
        if (CommonUtils.isEmpty(detailAnswer)) {
            // 未作答
            fillAnswerContainer.removeAllViews();
            fillAnswerContainer.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
        } else {
            // 已作答
            fillAnswerContainer.removeAllViews();
            // Set if any entry has text, not all; getAnswer applies the stricter every-entry
            // check.
            boolean isShowAnswer = false;
            for (FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean detailAnswerBean : detailAnswer) {
                if (detailAnswerBean != null && !TextUtils.isEmpty(detailAnswerBean.getBlankAnswer())) {
                    isShowAnswer = true;
                }
            }
            fillAnswerContainer.createChildView(detailAnswer);
            if (isShowAnswer) {
                fillAnswerContainer.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
            } else {
                fillAnswerContainer.setVisibility(View.GONE);
                tvHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for one inflated row and the child views the callers adjust after creation.
     */
    private class SubItemView {
        View rootView;
        TextView tvBlankCount;
        FillAutoBlankCustomView fillAnswerContainer;
        TextView tvHint;
        ImageView ivDelete;
    }

    /**
     * Inflates a fresh row, stores detailAnswer (which may be null) as its tag, and wires its tap
     * and delete handlers; callers set the label, hint and delete visibility and add the row to
     * the container.
     */
    private SubItemView getSubItemView(List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> detailAnswer) {
        SubItemView subItemView = new SubItemView();
        // Inflated with a null parent because the row is added to llBlankAnswer later.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_model_fill_auto_question, null);
        TextView tvBlankCount = (TextView) view.findViewById(R.id.tv_blank_count);
        final FillAutoBlankCustomView fillAnswerContainer = (FillAutoBlankCustomView) view.findViewById(R.id.fill_answer_container);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);

        view.setTag(detailAnswer);
        // The hint and the answer area open the same keyboard, so tapping either one behaves the
        // same.
        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillAnswerContainer.performClick();
            }
        });

        fillAnswerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int queSort = mData.getQueSort();
                // The position is looked up at tap time, so it stays correct after rows are added
                // or deleted.
                int pos = findChildPos(view);
                // Uses queSort and the 1-based row position, for example queSort 3 and the second
                // row give "第3小题第2空".
                String title = "第" + queSort + "小题第" + (pos + 1) + "空";
                // Read at tap time, so it reflects any update made through updateDetailAnswer.
                List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> detailAnswer = (List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean>) view.getTag();
                String data = null;
                // A row with no answers leaves data null.
                if(!CommonUtils.isEmpty(detailAnswer)) {
                    JSONArray dataArray = new JSONArray();
                    for (FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean detailAnswerBean : detailAnswer) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("text", detailAnswerBean.getBlankAnswer());
                            String answerAddress = detailAnswerBean.getAnswerAddress();
                            // The address prefix picks the JSON key: addresses starting with
                            // "http", "aliba" or "/aliba" go under serverpath, and any other
                            // address goes under localpath.
                            if (answerAddress.startsWith("http") || answerAddress.startsWith("aliba") || answerAddress.startsWith("/aliba")) {
                                object.put("serverpath", answerAddress);
                            } else {
                                object.put("localpath", answerAddress);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dataArray.put(object);
                    }
                    if (dataArray.length() == 0) {
                        data = "";
                    } else {
                        data = dataArray.toString();
                    }
                }

                // Notifying the host before starting the screen lets it remember which row the
                // result belongs to.
                if(mContext instanceof IClickFillAutoViewListener) {
                    ((IClickFillAutoViewListener)mContext).setClickFillAutoView(FillAutoQuestionViewModel.this, view);
                }

                // mContext is cast to Activity, so this model must be created with an Activity
                // context.
                CustomKeyBoardShell.startForResult((Activity) mContext,
                        7, title, true, data, REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With exactly two rows, the remaining row loses its number because a lone blank
                // is shown unnumbered. Otherwise each later row moves down one label; for example,
                // deleting index 1 of 空1 to 空4 relabels indexes 2 and 3 as 空2 and 空3. Labels are
                // set before removeViewAt while indexes still match the old order.
                int pos = findChildPos(view);
                int childCount = llBlankAnswer.getChildCount();
                if(childCount == 2) {
                    for (int i = 0; i < childCount; i ++) {
                        if(i != pos) {
                            View child = llBlankAnswer.getChildAt(i);
                            TextView tvBlankCount = (TextView) child.findViewById(R.id.tv_blank_count);
                            tvBlankCount.setVisibility(View.GONE);
                        }
                    }
                }else {
                    for (int i = 0; i < childCount; i ++) {
                        if(i > pos) {
                            View child = llBlankAnswer.getChildAt(i);
                            TextView tvBlankCount = (TextView) child.findViewById(R.id.tv_blank_count);
                            tvBlankCount.setText("空" + i + "：");
                        }
                    }
                }

                llBlankAnswer.removeViewAt(pos);
            }
        });

        subItemView.rootView = view;
        subItemView.tvBlankCount = tvBlankCount;
        subItemView.fillAnswerContainer = fillAnswerContainer;
        subItemView.tvHint = tvHint;
        subItemView.ivDelete = ivDelete;
        return subItemView;
    }

    /**
     * Finds a row by identity among the container's children and returns -1 when the view is not
     * one of them.
     */
    private int findChildPos(View view) {
        int childCount = llBlankAnswer.getChildCount();
        for(int i = 0; i < childCount; i ++) {
            View child = llBlankAnswer.getChildAt(i);
            if(child == view) {
                return i;
            }
        }
        return -1;
    }
}
