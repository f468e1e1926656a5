/*
 * A big voice question of type VOICE with a fixed label. It reports two options whenever the
 * parent's option count is zero.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.BigQuestionAbstract;
import com.iflytek.homework.model.QuestionEnum;

/**
 * @类名: VoiceBigQuestion.java
 * @功能描述: 语音题大题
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

    /**
     * 获得选项个数 默认是2个
     */
    @Override
    public int getOptionCount() {
	// A parent count of 0 is replaced by 2, and any other value passes through. For example, 0
	// gives 2 and 4 stays 4.
	int count = super.getOptionCount();
	if (count == 0) {
	    // 默认是2个选项
	    count = 2;
	}
	return count;
    }

}
