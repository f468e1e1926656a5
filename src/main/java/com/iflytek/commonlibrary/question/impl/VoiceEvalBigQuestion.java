/*
 * Represents a big question of the VOICE_EVAL type, with a fixed display name and no change to the
 * base class's other behaviour.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;

/**
 * 英语自动评测
 */
public class VoiceEvalBigQuestion extends BigQuestionAbstract {

	private static final long serialVersionUID = 1L;

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.VOICE_EVAL;
	}

	@Override
	public String getQuestionTypeName() {
		return "英语自动评测题";
	}
}
