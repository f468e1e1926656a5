/*
 * Builds one row per small question of a fill-in big question inside the given LinearLayout, using
 * the same row layout as judge questions. Each row has a question-order label that can be renamed
 * through a dialog, a score that opens a number picker and refreshes the total in the parent's
 * title_tip view, and, in delete mode, a select toggle. selQueListener keeps the big question's
 * selected flag equal to "all small questions selected", calling refreshView when it flips.
 * setViewValues must run first, since the listeners read the mBigQues and isDel it stores.
 */
package com.iflytek.commonlibrary.question.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.TitleDialog;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.FillBigQuestion;
import com.iflytek.commonlibrary.question.impl.FillSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;

public class CardFillWrapper extends ViewWrapper {
	public final static int REFRESH_SCORE = 50;

    private FillBigQuestion mBigQues = null;    //大题目

    /**
     * Set from the isdel argument of each setViewValues call; in delete mode rows show the select
     * toggle, hide the right view and block order-label clicks.
     */
    private boolean isDel = false;
    public CardFillWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
    }

    @Override
    public void setViewValues(Object obj, LinearLayout v, boolean isdel) {
        isDel = isdel;

        // obj must be a FillBigQuestion or the cast throws; the loop indexes the small-question
        // list up to getSmallQuestionCount, so that count must not exceed the list size.
        mBigQues = (FillBigQuestion)obj;
        int smallQuestionSize = mBigQues.getSmallQuestionCount();
        List<SmallQuestionAbstract> smallQuestions = mBigQues.getSmallQuestions();
        //加载大题目下面的小题目
        for (int index = 0;index<smallQuestionSize;index++){
            final FillSmallQuestion smallQuestionItem = (FillSmallQuestion) smallQuestions.get(index);
            int isable = smallQuestionItem.getIsAble();
            View view = View.inflate(v.getContext(),
                    R.layout.judgelly, null);
            // Rows are appended after any children v already has.
            v.addView(view);
            final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);

            RelativeLayout notDo = (RelativeLayout) view.findViewById(R.id.not_do);
            //刷新小题题序
            if(!isSorderCanEdit){
                subText.setEnabled(false);
                subText.setBackgroundColor(Color.TRANSPARENT);
            }
            // isable 0 means the row cannot be answered: notDo is brought to the front as a cover,
            // the label is struck through and left unselected.
            if (isable == 0) {
                //说明不能做，要加遮盖图层。
                notDo.bringToFront();
                notDo.setBackgroundResource(R.color.que_sort_color_bg);
                subText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                subText.setSelected(false);
            } else {
                subText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                subText.setSelected(true);
            }

            //小题加虚线
            if(index==smallQuestionSize-1){
                // Only the last row hides the dashed separator; with 3 rows, rows 0 and 1 keep it.
                view.findViewById(R.id.choice_dashline_iv).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.choice_dashline_iv).setVisibility(View.VISIBLE);
            }

            //选做题按钮
            LinearLayout selquell = (LinearLayout) view.findViewById(R.id.selsque_ll);
            ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
            seliv.setSelected(smallQuestionItem.isSel());
            // selQueListener reads this index back to find the small question.
            selquell.setTag(index);
            selquell.setVisibility(isdel?View.VISIBLE:View.GONE);
            selquell.setOnClickListener(isdel?selQueListener:null);

            subText.setText(""
                    + smallQuestionItem.getQueSort());
            // The rename dialog is offered only for answerable rows. Delete mode is handled
            // afterwards by making the label unclickable, which has to follow setOnClickListener
            // because attaching a listener makes a view clickable.
            if (subText.isSelected() && isable != 0) {
                subText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        TitleDialog titleDialog = new TitleDialog(
                                view.getContext());
                        titleDialog.createDialog();
                        titleDialog.setTitle(subText.getText()
                                .toString());
                        titleDialog
                                .setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {

                                    @Override
                                    public void titleChange(String newTitle) {
                                        subText.setText(newTitle);
                                        smallQuestionItem.setQueSort(newTitle);
                                        AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                                    }
                                });
                        titleDialog.show();
                    }
                });
            } else {
                subText.setOnClickListener(null);
            }

            //刷新分数
            final TextView score = (TextView) view.findViewById(R.id.score);
            score.setVisibility(View.VISIBLE);
            score.setText(smallQuestionItem.getScore()+"");
            score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // For a score text of "3.5", values gives zhengshu 3 and fenshu 5 to seed the
                    // picker.
                    String[] values = score.getText().toString().split("\\.");
                    int zhengshu = StringUtils.parseInt(values[0]);
                    int fenshu = StringUtils.parseInt(values[1]);
                    CommonUtils.clickScore(v.getContext(), zhengshu, fenshu,
                            100, new CommonUtils.NumberChangeListenner() {

                                @Override
                                public void numberChanger(String num) {
                                    score.setText(num);
                                    smallQuestionItem.setScore(Float.parseFloat(num));
                                    // The parent of v must contain a title_tip view. The total is
                                    // re-summed over all small questions: scores 1.0, 1.0 and 2.0
                                    // give "（共3题，满分4.0分）".
                                    View parent = (View)v.getParent();
                                    TextView totalscoretv = (TextView)parent.findViewById(R.id.title_tip);
                                    float totalscore = 0;
                                    List<SmallQuestionAbstract> sinfos = mBigQues.getSmallQuestions();
                                    for (SmallQuestionAbstract sinfo : sinfos) {
                                        totalscore += sinfo.getScore();
                                    }
                                    totalscoretv.setText("（共" + mBigQues.getSmallQuestionCount() +
                                            "题，满分" + totalscore + "分）");
                                    AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                                }
                            });

                }
            });
            // The score listener is attached for every row, so clickability is set after it. The
            // later setClickable(isAllCanEdit && isable != 0) decides the final state, leaving
            // unanswerable rows unclickable.
            if (isable == 0) {
                score.setClickable(false);
            }
            // REFRESH_SCORE is broadcast once per bound row, and again after each title or score
            // edit.
            AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
            //设置分数是否可修改
            score.setClickable(isAllCanEdit && isable != 0);

            //设置题序是否可修改
            subText.setClickable(isDel?false:true);

            //小题选做
            if(isDel){
                view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
            }


        }
    }

    /**
     * Same rule as the choice wrapper: with the big flag false, selecting the last unselected
     * small question sets it true; with it true, deselecting any small question clears it. Each
     * flip calls refreshView, and selecting while the flag is already true changes nothing.
     */
    View.OnClickListener selQueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
            int index = StringUtils.parseInt(view.getTag().toString());
            boolean issel = seliv.isSelected();
            seliv.setSelected(!issel);
            List<SmallQuestionAbstract> smallInfos = mBigQues.getSmallQuestions();
            smallInfos.get(index).setSel(!issel);

            if (mBigQues.isSel() && issel) {
                //如果被选全中，但是下面有一个小题被取消选择，则需要修改大题目的状态
                mBigQues.setSel(false);
                refreshView();
            } else if(!mBigQues.isSel()) {
                //如果没被选全中，则判断是否所有题目均被选
                int count = 0;
                for (int i = 0; i < smallInfos.size(); i++) {
                    SmallQuestionAbstract smallinfo = smallInfos.get(i);
                    if (smallinfo.isSel()) {
                        count++;
                    }
                }

                if (count == smallInfos.size()) {
                    mBigQues.setSel(true);
                    refreshView();
                }
            }
        }
    };

}
