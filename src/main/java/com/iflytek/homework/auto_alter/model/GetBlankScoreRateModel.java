/*
 * Plain data holder that Gson fills from the blank score-rate reply, grouping students under
 * right, wrong and other answers.
 */
package com.iflytek.homework.auto_alter.model;

import android.support.annotation.NonNull;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class GetBlankScoreRateModel extends BaseModel
{

    public int allRightCount;
    public String optionId;
    public int index;

    public List<RightAnswerBean> rightAnswer;

    public List<WrongAnswerBean> wrongAnswer;

    public List<OtherAnswerBean> otherAnswer;

    public static class RightAnswerBean
    {
        public String answer;
        public String answerAddress;
        public int rightCount;

        public List<StuAnswerBean> stuRightAnswer;
    }

    public static class WrongAnswerBean
    {
        public int stuWorkId;
        public String stuId;
        public String stuName;
        /**
         * Gson matches public field names to JSON keys, so this spelling must stay as the reply
         * sends it.
         */
        public String stuAnwser;
        public String stuAnwserAddress;

    }

    public static class OtherAnswerBean
    {
        public String answer;
        public String answerAddress;
        public int rightCount;
        public List<StuAnswerBean> stuRightAnswer;
    }

    public static class StuAnswerBean implements Comparable<StuAnswerBean>
    {
        public int stuWorkId;
        public String stuId;
        public String stuName;

        /**
         * Orders students by name with String.compareTo, so sorting a list of these throws
         * NullPointerException if any stuName is null.
         */
        @Override
        public int compareTo(@NonNull StuAnswerBean arg) {
            return stuName.compareTo(arg.stuName);
        }
    }
}
