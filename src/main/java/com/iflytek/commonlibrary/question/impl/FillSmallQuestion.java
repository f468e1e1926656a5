/*
 * Represents a small question of the FILL type; getRightContent always returns null, so it gives
 * no correct-answer text.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;

/**
 * 填空题小题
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
