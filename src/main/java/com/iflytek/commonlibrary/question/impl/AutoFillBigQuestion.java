/*
 * Represents a big question of the automatic fill-in type, reporting QuestionEnum.AUTO_FILL and a
 * fixed display name.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;

/**
 * 填空题自动批改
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
