/*
 * Represents a small question of the VOICE_EVAL type; getRightContent always returns null, so it
 * carries no correct-answer text.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;

/**
 * 英语自动评测
 */
public class VoiceEvalSmallQuestion extends SmallQuestionAbstract {

	private static final long serialVersionUID = 1L;

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.VOICE_EVAL;
	}

	@Override
	public String getRightContent() {
		return null;
	}
}
