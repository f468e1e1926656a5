/*
 * A small choice question of type CHANCE. Its right content is the text of every selected entry in
 * mOptions, joined by commas, or null when nothing was appended.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.homework.model.QuestionEnum;
import com.iflytek.homework.model.SmallQuestionAbstract;

/**
 * @类名: ChoiceSmallQuestion.java
 * @功能描述: 选择题小题
 */

public class ChoiceSmallQuestion extends SmallQuestionAbstract {

    @Override
    public QuestionEnum getQuestionType() {
	return QuestionEnum.CHANCE;
    }

    @Override
    public String getRightContent() {
	StringBuffer sb = new StringBuffer();
	for (OptionInfo info : mOptions) {
	    if (info.getIsSelected()) {
		sb.append(info.getText()).append(",");
	    }
	}
	String result = null;
	// A length above 1 means something was appended. For example, selecting "A" and "C" builds
	// "A,C," and cutting the trailing comma gives "A,C". A single empty-text selection builds just
	// "," and yields null.
	if (sb.length() > 1) {
	    // 去掉最后一个逗号
	    result = sb.substring(0, sb.length() - 1);
	}
	return result;
    }
}
