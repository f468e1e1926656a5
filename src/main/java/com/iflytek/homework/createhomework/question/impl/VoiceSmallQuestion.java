/*
 * A small question of type VOICE that adds no answer content. getRightContent always returns null,
 * leaving all other behaviour to SmallQuestionAbstract.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.QuestionEnum;
import com.iflytek.homework.model.SmallQuestionAbstract;

/**
 * @类名: VoiceSmallQuestion.java
 * @功能描述: 语音题小题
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
