/*
 * Represents a small question of the VOICE type; getRightContent always returns null, so it has no
 * correct-answer text.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;

/**
 * 语音题
 */
public class VoiceSmallQuestion extends SmallQuestionAbstract {

	private static final long serialVersionUID = 1L;

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.VOICE;
	}

	@Override
	public String getRightContent() {
		return null;
	}
}
