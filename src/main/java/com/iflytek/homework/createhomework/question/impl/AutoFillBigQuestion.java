/*
 * A big question of type AUTO_FILL, shown under the fixed label for auto-graded fill-in questions.
 * All other behaviour comes from BigQuestionAbstract.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.BigQuestionAbstract;
import com.iflytek.homework.model.QuestionEnum;

/**
 * @类名: AutoFillBigQuestion.java
 * @功能描述: 自动填空大题
 */

public class AutoFillBigQuestion extends BigQuestionAbstract {
    private static final long serialVersionUID = 1L;

    @Override
    public QuestionEnum getQuestionType() {
	return QuestionEnum.AUTO_FILL;
    }

    @Override
    public String getQuestionTypeName() {
	return "填空题自动批改";
    }

}
