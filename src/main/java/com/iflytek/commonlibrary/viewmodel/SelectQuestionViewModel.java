/*
 * Renders one choice question as a number label plus a grid of lettered option cells, and turns
 * the learner's taps back into an answer string. fillView builds the label and parses the stored
 * answer into letter positions, which seed a ChoiceAdapter. From then on the adapter owns that
 * position list: each tap adds or removes a position and redraws the grid. getAnswer reads the
 * same list, so it reflects every tap since the last fillView, and it returns null before fillView
 * has run.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.viewmodel.entity.SelectQuestionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectQuestionViewModel extends BaseViewModel<SelectQuestionEntity> {
    /**
     * Letter table shared by parsing and display: a position is an index here, so position 0 shows
     * as A and position 3 as D, and characters outside A to Z have no position.
     */
    public static char[] OPTION = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    /**
     * Set by fillView and read by getAnswer; it holds the live selection.
     */
    private ChoiceAdapter mChoiceAdapter;

    public SelectQuestionViewModel(SelectQuestionEntity data) {
        super(1, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_model_select_question;
    }

    @Override
    protected void fillView(SelectQuestionEntity data) {
        View spTop = mView.findViewById(R.id.sp_top);
        View spBottom = mView.findViewById(R.id.sp_bottom);
        TextView tvQuesSort = (TextView) mView.findViewById(R.id.tv_ques_sort);
        GridView gvChoice = (GridView) mView.findViewById(R.id.gv_choice);

        // The top and bottom spacers appear only around the first and last question of a list, as
        // flagged on the entity.
        spTop.setVisibility(data.isFirst() ? View.VISIBLE : View.GONE);
        spBottom.setVisibility(data.isLast() ? View.VISIBLE : View.GONE);

        StringBuilder queSortSb = new StringBuilder();
        int queSort = data.getQueSort();
        int dependQueSort = data.getDependQueSort();
        // A question that depends on another is labelled with both numbers, e.g. dependQueSort 3
        // and queSort 2 show "3-2"; a zero or negative dependQueSort shows just "2".
        if (dependQueSort > 0) {
            queSortSb.append(dependQueSort).append("-").append(queSort);
        } else {
            queSortSb.append(queSort);
        }
        tvQuesSort.setText(queSortSb);

        String answer = data.getAnswer();
        int optionCount = data.getOptionCount();
        // Each call builds a new adapter from the entity's stored answer, so taps made on an
        // earlier adapter are not carried over.
        mChoiceAdapter = new ChoiceAdapter(optionCount, getSelectedAnswer(answer));
        gvChoice.setAdapter(mChoiceAdapter);
    }

    /**
     * Returns the chosen letters in A-to-Z order joined by commas, or null when nothing is
     * selected or the view has not been filled; e.g. taps on D then A give [3, 0], sorted to [0,
     * 3], returning "A,D".
     */
    public String getAnswer() {
        String result = null;
        if (mChoiceAdapter != null) {
            List<Integer> selectedAnswerPosArray = mChoiceAdapter.getSelectedAnswerPosArray();
            if (!CommonUtils.isEmpty(selectedAnswerPosArray)) {
                // Sorts a copy, so the adapter's list and the indexes its items hold stay valid.
                selectedAnswerPosArray = new ArrayList<>(selectedAnswerPosArray);
                Collections.sort(selectedAnswerPosArray);
                StringBuilder sb = new StringBuilder();
                for (int pos : selectedAnswerPosArray) {
                    if (sb.length() > 0) {
                        sb.append(",");//答案之间分割符
                    }
                    sb.append(OPTION[pos]);
                }
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * 获取选择题的答案显示
     */
    private List<Integer> getSelectedAnswer(String answer) {
        // Scans every character and keeps those found in OPTION, so separators and lower-case
        // letters are skipped: "A,C" yields [0, 2], and a repeated letter yields a repeated
        // position. The list stays null for empty input or input with no known letter, which the
        // adapter treats as no selection.
        List<Integer> selectedAnswerPosArray = null;
        if (!TextUtils.isEmpty(answer)) {
            char[] array = answer.toCharArray();
            for (char c : array) {
                int pos = findAnswerPos(c);
                if (pos >= 0) {
                    if (selectedAnswerPosArray == null) {
                        selectedAnswerPosArray = new ArrayList<>();
                    }
                    selectedAnswerPosArray.add(pos);
                }
            }
        }
        return selectedAnswerPosArray;
    }

    /**
     * Linear search in OPTION, returning the letter's index, or -1 when the character is not an
     * upper-case A to Z.
     */
    private int findAnswerPos(char answer) {
        int pos = -1;
        int length = OPTION.length;
        for (int i = 0; i < length; i++) {
            if (OPTION[i] == answer) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Grid adapter with one cell per option; selectedAnswerPosArray holds the selected positions
     * in tap order and is the state that both getView and getAnswer read.
     */
    class ChoiceAdapter extends BaseAdapter {
        int optionCount;
        List<Integer> selectedAnswerPosArray;

        public ChoiceAdapter(int optionCount, List<Integer> selectedAnswerPosArray) {
            this.optionCount = optionCount;
            this.selectedAnswerPosArray = selectedAnswerPosArray;
        }

        public List<Integer> getSelectedAnswerPosArray() {
            return selectedAnswerPosArray;
        }

        @Override
        public int getCount() {
            return optionCount;
        }

        @Override
        public Object getItem(int position) {
            return OPTION[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell already carries its holder in its tag, so only new cells are
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_model_select_question, parent, false);
                holder.tvChoiceItem = (TextView) convertView.findViewById(R.id.tv_choice_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvChoiceItem.setText(OPTION[position] + "");
            // Index of this option within the selection list, or -1 when unselected; it decides
            // both the highlighted look and what a tap does.
            final int selectedPos = getAnswerSelectedPos(position);
            if (selectedPos >= 0) {
                holder.tvChoiceItem.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.tvChoiceItem.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
            } else {
                holder.tvChoiceItem.setTextColor(ContextCompat.getColor(mContext, R.color.color_2_level_paragraph));
                holder.tvChoiceItem.setBackgroundResource(R.drawable.choice_normal_circle_shap);
            }
            // The listener is rebound on every getView so that a recycled cell does not keep the
            // position of the option it showed before.
            holder.tvChoiceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is still null when the answer had no recognised letter, so the
                    // first tap creates it.
                    if (selectedAnswerPosArray == null) {
                        selectedAnswerPosArray = new ArrayList<>();
                    }
                    if (selectedPos >= 0) {
                        // selectedPos is an int, so this removes by list index, not by value: with
                        // list [2, 0], deselecting A (position 0) removes index 1.
                        selectedAnswerPosArray.remove(selectedPos);
                    } else {
                        selectedAnswerPosArray.add(position);
                    }
                    // Redrawing refreshes the colours and rebinds the listeners, so each cell
                    // captures its new list index.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Returns the first index where the position occurs; with a duplicated position one tap
         * removes only one copy and the cell stays highlighted.
         */
        private int getAnswerSelectedPos(int position) {
            if (!CommonUtils.isEmpty(selectedAnswerPosArray)) {
                int length = selectedAnswerPosArray.size();
                for (int i = 0; i < length; i++) {
                    if (selectedAnswerPosArray.get(i).equals(position)) {
                        return i;
                    }
                }
                return -1;
            }
            return -1;
        }

        class ViewHolder {
            TextView tvChoiceItem;
        }
    }
}
