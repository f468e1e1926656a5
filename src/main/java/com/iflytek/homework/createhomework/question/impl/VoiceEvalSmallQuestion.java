/*
 * A small question of type VOICE_EVAL, paired with VoiceEvalBigQuestion. getRightContent always
 * returns null, so no answer text is produced here.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.QuestionEnum;
import com.iflytek.homework.model.SmallQuestionAbstract;

/**
 * @类名: VoiceEvalSmallQuestion.java
 * @功能描述: 简答题评测 英语自动评测题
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
