/*
 * Builds one row per small question of a true/false big question inside the given LinearLayout.
 * Each row has an editable number label, a score label, two option buttons labelled from NUM, and
 * a selection checkbox shown only in delete mode. setViewValues stores the big question, the
 * container and the delete flag in fields that the listeners read later, then calls setView to
 * fill each row's options and score. MyClickListenner keeps one option selected per small
 * question, and selQueListener keeps the big question's selection in step with its small
 * questions. Number and score edits broadcast REFRESH_SCORE through AppModule.
 */
package com.iflytek.commonlibrary.question.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.TitleDialog;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.JudgeBigQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;

public class CardJudgeWrapper extends ViewWrapper{
    /**
     * Set by setViewValues; selQueListener and the score callback read it to sync selection and
     * re-total scores, so they only work after setViewValues has run.
     */
    private JudgeBigQuestion mBigQues = null;
    /**
     * Container that rows are added to; the score callback searches its parent for R.id.title_tip
     * to show the new total.
     */
    private LinearLayout mRootView;
    private boolean isDel =false;
    /**
     * 刷新分数
     */
    public static final int REFRESH_SCORE = 50;

    /**
     * Option position 0 gets the first label and position 1 the second; setView writes these into
     * both the button and the OptionInfo text.
     */
    public static  String[] NUM = new String[]{"正确","错误"};

    public CardJudgeWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
    }

    @Override
    public void setViewValues(Object obj, LinearLayout v, boolean isdel) {
        // obj must be a JudgeBigQuestion, or the cast throws ClassCastException.
        mBigQues = (JudgeBigQuestion) obj;
        mRootView = v;
        isDel = isdel;

        int smallQuestionSize = mBigQues.getSmallQuestionCount();
        List<SmallQuestionAbstract> smallQues = mBigQues.getSmallQuestions();
        // The loop bound comes from getSmallQuestionCount while items come from getSmallQuestions,
        // so the count must not exceed the list size.
        for (int index = 0; index < smallQuestionSize; index++) {
            final JudgeSmallQuestion smallQuestionItem = (JudgeSmallQuestion) smallQues.get(index);
            int answerSize = smallQuestionItem.getOptionCount();
            int isable = smallQuestionItem.getIsAble();
            View view = View.inflate(v.getContext(), R.layout.judgelly, null);
            v.addView(view);
            final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
            final TextView score = (TextView) view.findViewById(R.id.score);
            RelativeLayout notDo = (RelativeLayout) view.findViewById(R.id.not_do);
            if (!isSorderCanEdit) {
                subText.setEnabled(false);
                subText.setBackgroundColor(0);
            }
            // isable 0 marks a question that is switched off: the not_do overlay is raised and the
            // number is struck through. The label's selected state records this, and setView reads
            // it to decide whether a rename listener is attached.
            if (isable == 0) {
                notDo.bringToFront();
                notDo.setBackgroundResource(R.color.que_sort_color_bg);
                subText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                subText.setSelected(false);
            } else {
                subText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                subText.setSelected(true);
            }
            // Clickability is set both before and after setView because setView may attach a click
            // listener, and Android's setOnClickListener makes a view clickable again; the second
            // call restores the delete-mode state.
            subText.setClickable(!isDel);
            if (isDel) {
                view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
            }
            setView(view, score, subText, smallQuestionItem, answerSize);
            subText.setClickable(!isDel);
            // Only the last row hides its dashed separator.
            if (index == smallQuestionSize - 1) {
                view.findViewById(R.id.choice_dashline_iv).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.choice_dashline_iv).setVisibility(View.VISIBLE);
            }
            LinearLayout selquell = (LinearLayout) view.findViewById(R.id.selsque_ll);
            ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
            seliv.setSelected(smallQuestionItem.isSel());
            // The row index is stored as the tag; selQueListener parses it back to find the
            // matching small question.
            selquell.setTag(index);
            selquell.setVisibility(isdel ? View.VISIBLE : View.GONE);
            selquell.setOnClickListener(isdel ? selQueListener : null);
        }
    }
    /**
     * 选择小题点击事件
     */
    OnClickListener selQueListener = new OnClickListener() {

        // Toggles one small question's selection, both the checkbox image and the model flag, then
        // updates the big question's flag and calls refreshView only when that flag changes.
        @Override
        public void onClick(View view) {
            ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
            int index = StringUtils.parseInt(view.getTag().toString());
            //点击之前
            boolean issel = seliv.isSelected();
            seliv.setSelected(!issel);
            List<SmallQuestionAbstract> smallInfos = mBigQues.getSmallQuestions();
            SmallQuestionAbstract smallinfo = smallInfos.get(index);
            smallinfo.setSel(!issel);
            // Deselecting any small question while the big one is selected clears the big flag.
            // Otherwise, once every small question is selected, the big flag is set. Example: with
            // 3 small questions, 2 already selected, tapping the third gives count 3 == 3, so the
            // big question becomes selected.
            if (mBigQues.isSel() && issel) {
                mBigQues.setSel(false);
                refreshView();
            } else if (!mBigQues.isSel()) {
                int count = 0;
                for (int i = 0; i < smallInfos.size(); i++) {
                    smallinfo = smallInfos.get(i);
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

    /**
     * Fills one row: the number label with its rename dialog, the score label with its score
     * picker, and one button per option position up to answerSize.
     */
    protected void setView(View view, final TextView score, final TextView subText, final JudgeSmallQuestion smallQuestionItem, int answerSize) {
        LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.choice_content);
        // Clears old option buttons so that refilling a row does not duplicate them.
        viewGroup.removeAllViews();
        {
            subText.setText("" + smallQuestionItem.getQueSort());
            // The selected state was set in setViewValues from isable, so only enabled questions
            // get the rename dialog.
            if (!subText.isSelected()) {
                subText.setOnClickListener(null);
            } else {
                subText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        TitleDialog titleDialog = new TitleDialog(view.getContext());
                        titleDialog.createDialog();
                        titleDialog.setTitle(subText.getText().toString());
                        titleDialog.setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {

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
            }
            // The float score is concatenated, so 5 shows as "5.0"; the score listener relies on
            // this dotted form when it splits the text.
            score.setText("" + smallQuestionItem.getScore());

            if (smallQuestionItem.getIsAble() == 0) {
                score.setClickable(false);
            }
            if (!score.isClickable()) {
                score.setOnClickListener(null);
            } else {
                score.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Example: "5.0" splits into "5" and "0", so zhengshu is 5 and fenshu is
                        // 0, and both go to CommonUtils.clickScore as the picker's starting value.
                        String[] values = score.getText().toString().split("\\.");
                        int zhengshu = StringUtils.parseInt(values[0]);
                        int fenshu = StringUtils.parseInt(values[1]);
                        CommonUtils.clickScore(
                                arg0.getContext(),
                                zhengshu,
                                fenshu,
                                100, new CommonUtils.NumberChangeListenner() {

                                    @Override
                                    public void numberChanger(String num) {
                                        score.setText(num);
                                        smallQuestionItem.setScore(Float.parseFloat(num));
                                        // Re-sums every small question's score into the header.
                                        // Example: scores 2.0, 3.0 and 5.0 give "（共3题，满分10.0分）".
                                        TextView totalscoretv = (TextView) ((View) mRootView.getParent()).findViewById(R.id.title_tip);
                                        float totalscore = 0;
                                        for (SmallQuestionAbstract sinfo : mBigQues.getSmallQuestions()) {
                                            totalscore += sinfo.getScore();
                                        }
                                        totalscoretv.setText("（共" + mBigQues.getSmallQuestionCount() + "题，满分" + totalscore + "分）");
                                        AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                                    }
                                });
                    }
                });
            }
        }

        // Reuses the option at position i if one exists; otherwise creates an unselected option
        // with index i and adds it to the model, so the model ends with at least answerSize
        // options.
        for (int i = 0; i < answerSize; i++) {
            OptionInfo optioninfo = null;
            List<OptionInfo> options= smallQuestionItem.getOptions();
            if (options.size()>i){
                optioninfo = smallQuestionItem.getOptions().get(i);
            }
            if (optioninfo == null) {
                optioninfo = new OptionInfo();
                optioninfo.setIndex(i);
                optioninfo.setIsSelected(false);
                smallQuestionItem.addOption(optioninfo);
            }
            View item = View.inflate(view.getContext(), R.layout.judge_item, null);
            TextView text = (TextView) item.findViewById(R.id.desc_text);
            text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
            // Selected options get white text on the selected background, and all others get grey
            // text on the normal background.
            if (optioninfo.getIsSelected()) {
                text.setTextColor(Color.WHITE);
                text.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
            } else {
                text.setTextColor(Color.parseColor("#7d7d7d"));
                text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
            }
            text.setText(NUM[i]+"");
            optioninfo.setText(NUM[i]+"");
            // Only enabled questions get an option listener. Clickability is set afterwards from
            // isAllCanEdit and is forced off in delete mode, because attaching the listener makes
            // the view clickable.
            if (smallQuestionItem.getIsAble() == 1) {
                text.setOnClickListener(new MyClickListenner(smallQuestionItem, i, viewGroup));
            }
            text.setClickable(isAllCanEdit);
            if (isDel){
                text.setClickable(false);
            }
            viewGroup.addView(item);
        }
        // One REFRESH_SCORE broadcast goes out for each row that is filled.
        AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
        // The final score clickability comes from isAllCanEdit, replacing the value set for
        // disabled questions above.
        score.setClickable(isAllCanEdit);
    }

    /**
     * Single-choice handler for one option button, holding the small question, the option's
     * position and the row's option container.
     */
    class MyClickListenner implements OnClickListener {
        private SmallQuestionAbstract smallinfo = null;
        private int mIndex = 0;
        private OptionInfo mCurrentOptionInfo= null;
        private LinearLayout viewGroup;
        public MyClickListenner(SmallQuestionAbstract smallinfo, int index, LinearLayout viewGroup) {
            this.smallinfo = smallinfo;
            mIndex = index;
            this.viewGroup = viewGroup;
        }
        @Override
        public void onClick(View arg0) {
            TextView text = (TextView) arg0;
            // initOption clears every option, including the tapped one, so it has to run before
            // the tapped option is marked selected.
            initOption();
            mCurrentOptionInfo.setIsSelected(true);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
        }
                    
        /**
         * Unselects each option and resets the matching button's look. This relies on child i of
         * viewGroup being the button for option i, which matches the order setView adds them in.
         */
        private void initOption(){
            List<OptionInfo> options = smallinfo.getOptions();
            mCurrentOptionInfo = options.get(mIndex);
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setIsSelected(false);
                View view = viewGroup.getChildAt(i);
                TextView text = (TextView) view.findViewById(R.id.desc_text);
                text.setTextColor(Color.parseColor("#989898"));
                text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
            } 
        }
        
        
    };

}
