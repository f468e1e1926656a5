/*
 * Represents a judge big question of type JUDGE, with a fixed display name and a default of two
 * options.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;

/**
 * 判断题
 */
public class JudgeBigQuestion extends BigQuestionAbstract {

	private static final long serialVersionUID = 1L;

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.JUDGE;
	}

	@Override
	public String getQuestionTypeName() {
		return "判断题";
	}

	@Override
	public int getOptionCount() {
		// If the base class reports 0 options, 2 is used so both answer choices appear.
		int count = super.getOptionCount();
		if (count == 0) {
			count = 2;
		}
		return count;
	}
}
