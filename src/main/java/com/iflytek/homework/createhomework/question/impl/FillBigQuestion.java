/*
 * A big question shared by fill-in and short-answer items. Its type is whatever QuestionEnum the
 * constructor receives, and its label is chosen from that type.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.BigQuestionAbstract;
import com.iflytek.homework.model.QuestionEnum;

/**
 * @类名: FillBigQuestion.java
 * @功能描述: 填空题、简答题大题
 */

public class FillBigQuestion extends BigQuestionAbstract {
    private static final long serialVersionUID = 1L;
    /**
     * 填空题或简答题类型
     */
    private QuestionEnum mType = QuestionEnum.FILL;

    public FillBigQuestion(QuestionEnum type) {
	// This overwrites the FILL default, so passing null leaves the type null.
	this.mType = type;
    }

    @Override
    public QuestionEnum getQuestionType() {
	return mType;
    }

    @Override
    public String getQuestionTypeName() {
	// FILL maps to the fill-in label and SHORT to the short-answer label. Any other type,
	// including null, falls back to the fill-in label.
	return (mType == QuestionEnum.FILL) ? "填空题" : (mType == QuestionEnum.SHORT) ? "简答题" : "填空题";
    }

}
