/*
 * Represents a choice big question of type CHANCE, with a fixed display name and a default option
 * count.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;

/**
 * 普通选择题，可选一项或者多项
 */
public class ChoiceBigQuestion extends BigQuestionAbstract {

	private static final long serialVersionUID = 1L;

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.CHANCE;
	}

	@Override
	public String getQuestionTypeName() {
		return "选择题";
	}

	@Override
	public int getOptionCount() {
		// If the base class reports 0 options, 4 is used so the question still has choices to
		// show.
		int count = super.getOptionCount();
		if (count == 0) {
			count = 4;
		}
		return count;
	}
}
