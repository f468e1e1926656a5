/*
 * A small question always typed FILL, whatever type a FillBigQuestion was given. getRightContent
 * always returns null.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.QuestionEnum;
import com.iflytek.homework.model.SmallQuestionAbstract;

/**
 * @类名: FillSmallQuestion.java
 * @功能描述: 填空题、简答题小题
 */

public class FillSmallQuestion extends SmallQuestionAbstract {

    private static final long serialVersionUID = 1L;

    @Override
    public QuestionEnum getQuestionType() {
	return QuestionEnum.FILL;
    }

    @Override
    public String getRightContent() {
	return null;
    }

}
