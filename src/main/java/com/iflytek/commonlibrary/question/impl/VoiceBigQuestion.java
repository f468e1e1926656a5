/*
 * Represents a voice big question of type VOICE, with a fixed display name and a default of two
 * options.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;

/**
 * 语音题
 */
public class VoiceBigQuestion extends BigQuestionAbstract {

	private static final long serialVersionUID = 1L;

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.VOICE;
	}

	@Override
	public String getQuestionTypeName() {
		return "语音题";
	}

	@Override
	public int getOptionCount() {
		// If the base class reports 0 options, 2 is used instead.
		int count = super.getOptionCount();
		if (count == 0) {
			count = 2;
		}
		return count;
	}
}
