/*
 * Renders the auto-corrected blanks for one sub-question of type "7". It fills the score header,
 * clears the container, and then adds one AutoCorrectSubItemView per blank. Each row pairs the
 * student's answer object with the correct answer object at the same index in the two JSON arrays.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaCardOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCorrectItemView extends LinearLayout {
    public AutoCorrectItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.auto_correct_item_layout, this);
    }

    public void setValue(HomeworkDetailMainModel mainModel, HomeworkDetailSubModel subModel, HomeworkState state) {
        // Sub-questions of any other type leave the inflated layout untouched.
        if (TextUtils.equals(subModel.getTypeId(), "7")) {
            BlankScoreView blankScoreView = findViewById(R.id.blankScoreView);
            blankScoreView.setValue(mainModel, subModel, state);

            LinearLayout containerView = findViewById(R.id.itemContainerView);
            // Clearing first keeps repeated setValue calls from stacking duplicate rows.
            containerView.removeAllViews();

            TeaCardOption workCardOption = subModel.getWorkCardOption();
            try {
                JSONArray rightAnswerJsonArr = new JSONArray(subModel.getQuesRightAnwser());
                JSONArray studentJsonArr = new JSONArray(subModel.getStuAnwser());
                // The loop bound comes from the blank count, not from the array lengths. If either
                // array is shorter, getJSONObject throws and the rows added so far remain.
                int count = workCardOption.getBlankcount();
                for (int i = 0; i < count; i++) {
                    JSONObject rightAnswerJson = rightAnswerJsonArr.getJSONObject(i);
                    JSONObject studentAnswerJson = studentJsonArr.getJSONObject(i);

                    AutoCorrectSubItemView itemView = new AutoCorrectSubItemView(getContext());
                    itemView.setValue(studentAnswerJson, rightAnswerJson, state);
                    containerView.addView(itemView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
