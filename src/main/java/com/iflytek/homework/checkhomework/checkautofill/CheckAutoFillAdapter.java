/*
 * Shows, for each student row, the name, current score and avatar, then one block per big question
 * with one row per submitted blank answer, each row holding a right/wrong toggle and the answer
 * content. Tapping a toggle flips that answer's local correctness flag and changes the student's
 * score in the model. For blank-type big questions each blank adds or removes its own score. For
 * other big questions a sub-question's full score is given only when all its answers are right,
 * and taken back when one turns wrong. The score text is rewritten through the row holder, so the
 * model and the shown score stay in step without a list refresh, and tapping the answer content
 * opens a photo viewer on that answer's address.
 */
package com.iflytek.homework.checkhomework.checkautofill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.viewmodel.FillAutoBlankCustomView;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.CheckAutoFillAnswerInfo;
import com.iflytek.homework.model.CheckAutoFillBigQuesInfo;
import com.iflytek.homework.model.CheckAutoFillOptionsInfo;
import com.iflytek.homework.model.CheckAutoFillStudenListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动填空题批改的学生列表适配器
 */
public class CheckAutoFillAdapter extends BaseAdapterEx<CheckAutoFillStudenListInfo> {

    /**
     * Kept for inflating the per-question and per-answer views and for starting the photo viewer
     * from click listeners.
     */
    private Context mContext;

    public CheckAutoFillAdapter(Context context, List<CheckAutoFillStudenListInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder helper, final CheckAutoFillStudenListInfo item, boolean isselected, final int position) {

        helper.setText(R.id.name, item.getmDisplayName());
        // The same number-plus-"分" format is rewritten by every toggle branch below, so the shown
        // score always mirrors the item's stored score.
        helper.setText(R.id.score, item.getmStudentScore() + "分");

        CircleProgressBar avator = (CircleProgressBar) helper.getView(R.id.avator_menu);
        HomeworkImageLoader.getInstance().displayImage(item.getmAvatorUrl(),
                avator, HomeworkApplication.getDisplayOption(), null);

        final LinearLayout content = (LinearLayout) helper.getView(R.id.content);
        // Row views are reused, so the previous student's question blocks must be removed first or
        // they would pile up under this one.
        content.removeAllViews();

        final List<CheckAutoFillBigQuesInfo> bInfos = item.getmBigList();
        for (int i = 0; i < bInfos.size(); i++) {
            final CheckAutoFillBigQuesInfo bInfo = bInfos.get(i);
            View itemView = ActivityCenter.getView(mContext, R.layout.checkautofill_answer_item);
            TextView title = (TextView) itemView.findViewById(R.id.title);

            // The title is followed by a bracketed suffix that states the sub-question count and
            // the total score of the big question.
            String text = bInfo.getmTitle() + "（共" + bInfo.getmOptionCount() + "小题，共" + bInfo.getmOptionScore() + "分" + "）";
            SpannableStringBuilder textSpb = new SpannableStringBuilder(text);
            // The span starts at the title's length, so only the bracketed suffix turns grey and
            // the title keeps the default colour.
            textSpb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")), bInfo.getmTitle().length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setText(textSpb);

            LinearLayout small_ques_lly = (LinearLayout) itemView.findViewById(R.id.small_ques_lly);
            // Cleared for the same reason as the outer container, since the inflated block is
            // filled from scratch.
            small_ques_lly.removeAllViews();
            final List<CheckAutoFillOptionsInfo> sInfos = bInfo.getmOptions();
            for (int j = 0; j < sInfos.size(); j++) {
                final CheckAutoFillOptionsInfo sInfo = sInfos.get(j);
                final List<CheckAutoFillAnswerInfo> aInfos = sInfo.getmAnswerList();
                // One row is built per answer, so a sub-question with three blanks yields three
                // rows.
                for (int k = 0; k < aInfos.size(); k++) {
                    final CheckAutoFillAnswerInfo aInfo = aInfos.get(k);
                    View aview = ActivityCenter.getView(mContext, R.layout.checkautofill_answer_pic_item);

                    final ImageView state = (ImageView) aview.findViewById(R.id.state);
                    TextView order = (TextView) aview.findViewById(R.id.order);
                    // Only the first answer row of a sub-question carries its label, so a
                    // multi-blank sub-question is labelled once.
                    if (k == 0) {
                        order.setText(sInfo.getmOptionTitle() + "");
                    } else {
                        order.setText("");
                    }

                    FillAutoBlankCustomView answerLl = (FillAutoBlankCustomView) aview.findViewById(R.id.lly);
                    // The icon starts from the stored flag, so toggles made earlier survive the
                    // row being rebuilt.
                    if (aInfo.ismLocalIsRight()) {
                        state.setBackgroundResource(R.drawable.checkautofill_right);
                    } else {
                        state.setBackgroundResource(R.drawable.checkautofill_wrong);
                    }
                    state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean isRight = aInfo.ismLocalIsRight();
                            // The flag is flipped before any score work, so the all-right scans
                            // below already see the new state of this answer.
                            aInfo.setmLocalIsRight(!isRight);

                            if (!isRight) {
                                state.setBackgroundResource(R.drawable.checkautofill_right);
                                // Blank-type scoring is per blank: a score of 6 with a blank worth
                                // 2 becomes 8 when that blank is marked right.
                                if (bInfo.ismIsBlank()) {
                                    double score = item.getmStudentScore() + aInfo.getmBlankScore();
                                    item.setmStudentScore(score);

                                    helper.setText(R.id.score, item.getmStudentScore() + "分");
                                } else {
                                    // Non-blank sub-questions are all-or-nothing, so the score
                                    // changes only if every answer of this sub-question is now
                                    // right.
                                    boolean isAllRight = true;
                                    for (int l = 0; l < sInfo.getmAnswerList().size(); l++) {
                                        if (!sInfo.getmAnswerList().get(l).ismLocalIsRight()) {
                                            isAllRight = false;
                                        }
                                    }
                                    // The zero check on the sub-question's own score stops a
                                    // second award. With a sub-question worth 4, marking its last
                                    // wrong answer right adds 4 once and records 4 as its score.
                                    if (isAllRight && sInfo.getmStuScore() == 0) {
                                        double score = item.getmStudentScore() + sInfo.getmOptionScore();
                                        sInfo.setmStuScore(sInfo.getmOptionScore());
                                        item.setmStudentScore(score);
                                        helper.setText(R.id.score, score + "分");
                                    }
                                }
                            } else {
                                state.setBackgroundResource(R.drawable.checkautofill_wrong);
                                if (bInfo.ismIsBlank()) {
                                    // This mirrors the award path: the same 6-plus-2 example goes
                                    // back from 8 to 6.
                                    double score = item.getmStudentScore() - aInfo.getmBlankScore();
                                    item.setmStudentScore(score);
                                    helper.setText(R.id.score, item.getmStudentScore() + "分");
                                } else {
                                    boolean isAllRight = true;
                                    for (int l = 0; l < sInfo.getmAnswerList().size(); l++) {
                                        if (!sInfo.getmAnswerList().get(l).ismLocalIsRight()) {
                                            isAllRight = false;
                                        }
                                    }
                                    // This answer has just become wrong, so the scan always finds
                                    // a wrong answer here. The deduction therefore hinges on the
                                    // sub-question having been awarded, and resetting its score to
                                    // 0 lets it be awarded again later.
                                    if (!isAllRight && sInfo.getmStuScore() != 0) {
                                        sInfo.setmStuScore(0);
                                        double score = item.getmStudentScore() - sInfo.getmOptionScore();
                                        item.setmStudentScore(score);
                                        helper.setText(R.id.score, score + "分");
                                    }
                                }
                            }
                        }
                    });

                    answerLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(aInfo.getmAnswerAddress());
                            // The viewer receives a one-element URL list with index 0, so it shows
                            // only this answer's picture.
                            Intent intent = new Intent(mContext, PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", list);
                            intent.putExtra("index", 0);
                            mContext.startActivity(intent);
                        }
                    });

                    // The custom view is fed a one-element list built from this answer.
                    answerLl.createChildView(getDetailAnswerBeanList(aInfo));

                    small_ques_lly.addView(aview);
                }
            }
            content.addView(itemView);
        }
    }

    /**
     * Wraps one answer's address and blank text into a single-entry list. It returns null, not an
     * empty list, when the answer is null.
     */
    private List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> getDetailAnswerBeanList(CheckAutoFillAnswerInfo info) {
        List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> beanList = new ArrayList<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean>();
        if (info == null) {
            return null;
        }

        FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean bean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
        bean.setAnswerAddress(info.getmAnswerAddress());
        bean.setBlankAnswer(info.getmBlankAnswer());
        beanList.add(bean);

        return beanList;
    }
}
