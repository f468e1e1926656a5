/*
 * Builds one blank's row by reading the student answer JSON (index, isRight, answerAddress,
 * blankAnswer) and filling the student and correct-answer views. The HomeworkState decides what is
 * revealed.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCorrectSubItemView extends LinearLayout {
    public AutoCorrectSubItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.auto_correct_sub_item_layout, this);
    }

    public void setValue(JSONObject studentAnswerJson, JSONObject rightAnswerJson, HomeworkState state) {
        try {
            AutoCorrectStudentAnswerView studentAnswerView = findViewById(R.id.studentAnswerView);
            AutoCorrectRightAnswerView rightAnswerView = findViewById(R.id.rightAnswerView);
            // The JSON index is zero-based, so 0 is displayed as blank 1.
            int index = studentAnswerJson.getInt("index") + 1;
            boolean isright = studentAnswerJson.getBoolean("isRight");
            String answerAddress = studentAnswerJson.getString("answerAddress");
            String blankAnswer = studentAnswerJson.getString("blankAnswer");

            // Teachers always see the result icon and the correct answer; students see both only
            // when state.isPublic is true.
            if (state.isTeacher) {
                studentAnswerView.setValue(index, isright, true, answerAddress, blankAnswer);
                rightAnswerView.setVisibility(VISIBLE);
            } else {
                studentAnswerView.setValue(index, isright, state.isPublic, answerAddress, blankAnswer);

                rightAnswerView.setVisibility(state.isPublic ? VISIBLE : GONE);
            }

            // If detailAnswer is missing, the student view is already filled but the
            // correct-answer view stays empty.
            JSONArray detailAnswerJsonArray = rightAnswerJson.getJSONArray("detailAnswer");
            rightAnswerView.setValue(detailAnswerJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
