/*
 * Renders a choice big question, with one row per small question holding an editable sort label,
 * an editable score and a GridView of lettered options. setViewValues inflates each row and hands
 * it to setView. setView wires the label and score editors, pads the small question's option list
 * up to its option count, and binds an OptionAdapter. Tapping an option toggles its selected flag
 * and restyles the view in place through MyClickListenner, with no broadcast. Label and score
 * edits update the model and broadcast REFRESH_SCORE; unlike the other wrappers, no total view is
 * recomputed here.
 */
package com.iflytek.homework.createhomework.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.TitleDialog;
import com.iflytek.homework.createhomework.question.impl.ChoiceBigQuestion;
import com.iflytek.homework.createhomework.question.impl.ChoiceSmallQuestion;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题
 */
public class CardChoiceWrapper extends ViewWrapper {

    public CardChoiceWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
    }

    public static final int REFRESH_SCORE = 50;
    /**
     * Option letters indexed by position, so position 0 is A and position 2 is C. There are 26
     * entries, which limits positions to 0 through 25.
     */
    public static char[] NUM = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    @Override
    public void setViewValues(Object data, LinearLayout container) {
        final ChoiceBigQuestion bigQuestion = (ChoiceBigQuestion) data;
        // The loop is bounded by getSmallQuestionCount but reads getSmallQuestions, so the two
        // must agree.
        int smallQuestionSize = bigQuestion.getSmallQuestionCount();
        for (int index = 0; index < smallQuestionSize; index++) {
            final ChoiceSmallQuestion smallQuestionItem = (ChoiceSmallQuestion) bigQuestion
                    .getSmallQuestions().get(index);
            int answerSize = smallQuestionItem.getOptionCount();
            View view = View.inflate(container.getContext(), R.layout.choicelly, null);
            container.addView(view);
            final TextView score = (TextView) view.findViewById(R.id.score);
            setView(view, score, smallQuestionItem, answerSize);
        }
    }

    private void setView(View view, final TextView score,
                         final ChoiceSmallQuestion smallQuestionItem, int answerSize) {
        // Broadcast at the start of every row setup, before the row's values are set.
        AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
        GridView viewGroup = (GridView) view.findViewById(R.id.choice_content);
        ImageView notDo = (ImageView) view.findViewById(R.id.not_do);
        final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
        int isable = smallQuestionItem.getIsAble();
        // isable 0 raises the not-done overlay and leaves the label unselected, which blocks label
        // editing below.
        if (isable == 0) {
            notDo.bringToFront();
            notDo.setBackgroundResource(R.color.que_sort_color_bg);
            subText.setSelected(false);
        } else {
            subText.setSelected(true);
        }
        if (!isSorderCanEdit) {
            subText.setEnabled(false);
            subText.setBackgroundColor(Color.TRANSPARENT);
        }
        subText.setText(smallQuestionItem.getQueSort());

        // Because selected mirrors isable != 0, the label is editable only for active small
        // questions.
        if (subText.isSelected() && isable != 0) {
            subText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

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
        } else {
            subText.setOnClickListener(null);
        }

        score.setText("" + smallQuestionItem.getScore());
        // Inactive small questions get no score editor.
        if (isable == 0) {
            score.setOnClickListener(null);
        } else {
            score.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // "3.5" splits into 3 and 5 for the score picker; the chosen value replaces
                    // the text and the model score.
                    String[] values = score.getText().toString().split("\\.");
                    int zhengshu = StringUtils.parseInt(values[0]);
                    int fenshu = StringUtils.parseInt(values[1]);
                    CommonUtilsEx.clickScore(view.getContext(), zhengshu, fenshu, 100, new CommonUtilsEx.NumberChangeListenner() {

                        @Override
                        public void numberChanger(String num) {
                            score.setText(num);
                            smallQuestionItem.setScore(Float.parseFloat(num));
                            AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                        }
                    });

                }
            });
        }

        // Pads missing options up to answerSize. With answerSize 4 and two stored options, C
        // (index 2) and D (index 3) are added unselected. Stored options beyond answerSize are
        // kept and still shown, since the adapter counts the list.
        for (int i = 0; i < answerSize; i++) {
            OptionInfo optioninfo = null;
            List<OptionInfo> options = smallQuestionItem.getOptions();
            if (options.size() > i) {
                optioninfo = smallQuestionItem.getOptions().get(i);
            }
            if (optioninfo == null) {
                optioninfo = new OptionInfo();
                optioninfo.setIndex(i);
                optioninfo.setText(String.valueOf(NUM[i]));
                optioninfo.setIsSelected(false);
                smallQuestionItem.addOption(optioninfo);
            }
        }

        OptionAdapter adapter = new OptionAdapter(smallQuestionItem);
        viewGroup.setAdapter(adapter);
        // setOnClickListener makes a view clickable, so this later call decides whether the score
        // responds.
        score.setClickable(isAllCanEdit);
    }

    /**
     * Lists a small question's options as lettered circles, styled by each option's selected flag.
     */
    class OptionAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced in the constructor by the small question's own option
         * list.
         */
        private List<OptionInfo> mOptions = new ArrayList<OptionInfo>();

        public OptionAdapter(ChoiceSmallQuestion smallQuestionItem) {
            mOptions = smallQuestionItem.getOptions();
            this.mSmallQuestionItem = smallQuestionItem;
        }

        private ChoiceSmallQuestion mSmallQuestionItem;

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public OptionInfo getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OptionInfo optioninfo = getItem(position);
            // 如果缓存convertView为空，则需要创建View
            if (convertView == null) {
                convertView = ActivityCenter.getView(cxt, R.layout.choice_item);
            }
            final TextView text = (TextView) ViewHolder.get(convertView, R.id.desc_text);
            text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
            if (optioninfo.getIsSelected()) {
                text.setTextColor(Color.WHITE);
                text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
            } else {
                text.setTextColor(Color.parseColor("#989898"));
                text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
            }
            text.setText(String.valueOf(NUM[position]));
            // The option's text is rewritten to the letter of its display position, keeping the
            // model in line with what is shown.
            optioninfo.setText(String.valueOf(NUM[position]));
            // Only active small questions (isAble 1) get a toggle listener; isAllCanEdit then
            // decides whether taps register.
            if (mSmallQuestionItem.getIsAble() == 1) {
                text.setOnClickListener(new MyClickListenner(optioninfo));
            }
            text.setClickable(isAllCanEdit);
            return convertView;
        }

    }

    /**
     * Toggles one option and restyles the tapped view directly, without notifying the adapter.
     * Other options are untouched, so several can be selected at once.
     */
    class MyClickListenner implements OnClickListener {

        private OptionInfo optioninfo;

        public MyClickListenner(OptionInfo optioninfo) {
            this.optioninfo = optioninfo;
        }

        @Override
        public void onClick(View view) {
            TextView text = (TextView) view;
            if (optioninfo.getIsSelected()) {
                optioninfo.setIsSelected(false);
                text.setTextColor(Color.parseColor("#989898"));
                text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
            } else {
                optioninfo.setIsSelected(true);
                text.setTextColor(Color.WHITE);
                text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
            }
        }

    }

}
