/*
 * Renders a question-and-answer big question, with one row per small question showing an editable
 * sort label and an editable score. The label editor is wired only for active small questions
 * (isAble non-zero) and writes the new label to the model. A score edit updates the model,
 * recomputes the big question's total over every small question into the parent's score view, and
 * broadcasts REFRESH_SCORE. Rows reuse the judgelly layout.
 */
package com.iflytek.homework.createhomework.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.TitleDialog;
import com.iflytek.homework.createhomework.question.impl.FillBigQuestion;
import com.iflytek.homework.createhomework.question.impl.FillSmallQuestion;
import com.iflytek.homework.model.SmallQuestionAbstract;
import com.iflytek.homework.utils.CommonUtilsEx;

/**
 * 问答题
 */
public class CardFillWrapper extends ViewWrapper {

    public CardFillWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
    }

    public static final int REFRESH_SCORE = 50;

    @Override
    public void setViewValues(Object data, LinearLayout container) {
        // data must be a FillBigQuestion, or the cast throws ClassCastException.
        final FillBigQuestion bigQuestion = (FillBigQuestion) data;
        int smallQuestionSize = bigQuestion.getSmallQuestionCount();
        for (int index = 0; index < smallQuestionSize; index++) {
            final FillSmallQuestion smallQuestionItem = (FillSmallQuestion) bigQuestion
                    .getSmallQuestions().get(index);
            int isable = smallQuestionItem.getIsAble();
            View view = View.inflate(container.getContext(), R.layout.judgelly, null);
            container.addView(view);
            final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
            ImageView notDo = (ImageView) view.findViewById(R.id.not_do);
            if (!isSorderCanEdit) {
                subText.setEnabled(false);
                subText.setBackgroundColor(Color.TRANSPARENT);
            }
            // isable 0 raises the not-done overlay and leaves the label unselected, which blocks
            // label editing below.
            if (isable == 0) {
                notDo.bringToFront();
                notDo.setBackgroundResource(R.color.que_sort_color_bg);
                subText.setSelected(false);
            } else {
                subText.setSelected(true);
            }
            subText.setText("" + smallQuestionItem.getQueSort());
            // Because selected mirrors isable != 0, this test passes only for active small
            // questions.
            if (subText.isSelected() && isable != 0) {
                subText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        TitleDialog titleDialog = new TitleDialog(view.getContext());
                        titleDialog.createDialog();
                        titleDialog.setTitle(subText.getText().toString());
                        titleDialog
                                .setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {

                                    @Override
                                    public void titleChange(String newTitle) {

                                        subText.setText(newTitle);
                                        smallQuestionItem.setQueSort(newTitle);
                                        AppModule.instace().broadcast(cxt, REFRESH_SCORE,
                                                null);
                                    }

                                });
                        titleDialog.show();
                    }

                });
            } else {
                subText.setOnClickListener(null);
            }
            final TextView score = (TextView) view.findViewById(R.id.score);
            score.setVisibility(View.VISIBLE);
            score.setText("" + smallQuestionItem.getScore());
            score.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // "4.5" splits into a whole part of 4 and a fraction part of 5 for the score
                    // picker.
                    String[] values = score.getText().toString().split("\\.");
                    int zhengshu = StringUtils.parseInt(values[0]);
                    int fenshu = StringUtils.parseInt(values[1]);
                    CommonUtilsEx.clickScore(container.getContext(), zhengshu, fenshu, 100,
                            new CommonUtilsEx.NumberChangeListenner() {

                                @Override
                                public void numberChanger(String num) {
                                    score.setText(num);
                                    smallQuestionItem.setScore(Float.parseFloat(num));
                                    // The total view is the R.id.score in the container's parent,
                                    // which is separate from this row's score.
                                    TextView totalscoretv = ((TextView) ((View) container
                                            .getParent()).findViewById(R.id.score));
                                    // Every small question counts once, so scores 2, 3 and 5
                                    // display "10.0".
                                    float totalscore = 0.0f;
                                    for (SmallQuestionAbstract sinfo : bigQuestion
                                            .getSmallQuestions()) {
                                        totalscore += sinfo.getScore();
                                    }
                                    totalscoretv.setText("" + totalscore);
                                    AppModule.instace()
                                            .broadcast(cxt, REFRESH_SCORE, null);
                                }
                            });

                }

            });
            if (isable == 0) {
                score.setClickable(false);
            }
            // Broadcast once per row as it is built, so listeners refresh while the card fills in.
            AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
            // This runs last, so isAllCanEdit and isable decide whether the score can be clicked.
            score.setClickable(isAllCanEdit && isable != 0);
        }
    }
}
