/*
 * A big multiple-choice question of type CHANCE with a fixed label. It reports four options
 * whenever the parent's option count is zero.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.BigQuestionAbstract;
import com.iflytek.homework.model.QuestionEnum;

/**
 * @类名: ChoiceBigQuestion.java
 * @功能描述: 选择题大题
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

    /**
     * 获得选项个数 默认是4个
     */
    @Override
    public int getOptionCount() {
	// A parent count of 0 is replaced by 4, and any other value passes through unchanged. For
	// example, 0 gives 4 and 5 stays 5.
	int count = super.getOptionCount();
	if (count == 0) {
	    // 默认选择题是4个选项
	    count = 4;
	}
	return count;
    }

}
