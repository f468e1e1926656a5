/*
 * Shows the correct answers for one blank in a horizontal, vertically centered row. It converts
 * each JSON object's answerAddress and blankAnswer into a DetailAnswerBean and passes the whole
 * list to a FillAutoBlankCustomView.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.viewmodel.FillAutoBlankCustomView;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCorrectRightAnswerView extends LinearLayout {
    public AutoCorrectRightAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.auto_correct_teacher_item_layout, this);
    }

    public void setValue(JSONArray detailAnswerJsonArray) {
        // A null array leaves the view unfilled.
        if (detailAnswerJsonArray != null) {
            FillAutoBlankCustomView correctResultLayout = findViewById(R.id.correctResultLayout);

            try {
                int len = detailAnswerJsonArray.length();
                List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> answerBeanList = new ArrayList<>();

                for (int i = 0; i < len; i++) {
                    JSONObject itemJsonObj = detailAnswerJsonArray.getJSONObject(i);
                    // getString throws if either key is missing. The whole list is then dropped,
                    // because createChildView is only reached after every element has parsed.
                    String answerAddress = itemJsonObj.getString("answerAddress");
                    String blankAnswer = itemJsonObj.getString("blankAnswer");

                    FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean answerBean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
                    answerBean.setAnswerAddress(answerAddress);
                    answerBean.setBlankAnswer(blankAnswer);
                    answerBeanList.add(answerBean);
                }
                // The beans are handed over in array order, in a single call.
                correctResultLayout.createChildView(answerBeanList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
