/*
 * Represents a small question of the AUTO_FILL type; getRightContent always returns null, so it
 * carries no correct-answer text.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;

public class AutoFillSmallQuestion extends SmallQuestionAbstract {

	private static final long serialVersionUID = 1L;

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.AUTO_FILL;
	}

	@Override
	public String getRightContent() {
		return null;
	}
}
