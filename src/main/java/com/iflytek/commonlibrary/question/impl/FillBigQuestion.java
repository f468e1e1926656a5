/*
 * Represents a big question whose type is set in the constructor, and picks its display name from
 * that type.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;

/**
 * 包括简答题、填空题
 */
public class FillBigQuestion extends BigQuestionAbstract {

	private static final long serialVersionUID = 1L;

	private QuestionEnum mType = QuestionEnum.FILL;

	public FillBigQuestion(QuestionEnum type) {
		this.mType = type;
	}

	@Override
	public QuestionEnum getQuestionType() {
		return this.mType;
	}

	@Override
	public String getQuestionTypeName() {
		// Only SHORT gets its own name; FILL and every other type share the FILL name.
		return this.mType == QuestionEnum.FILL ? "填空题"
				: (this.mType == QuestionEnum.SHORT ? "简答题" : "填空题");
	}
}
