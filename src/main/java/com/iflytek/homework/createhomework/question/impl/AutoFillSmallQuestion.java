/*
 * A small question of type AUTO_FILL that adds no answer content of its own.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.QuestionEnum;
import com.iflytek.homework.model.SmallQuestionAbstract;

/**
 * @类名: AutoFillSmallQuestion.java
 * @功能描述: 自动填空小题
 */

public class AutoFillSmallQuestion extends SmallQuestionAbstract {

    private static final long serialVersionUID = 1L;

    @Override
    public QuestionEnum getQuestionType() {
	return QuestionEnum.AUTO_FILL;
    }

    @Override
    public String getRightContent() {
	// This always returns null, because no selected-option answer is built for this type, unlike
	// the choice and judge small questions.
	return null;
    }

}
