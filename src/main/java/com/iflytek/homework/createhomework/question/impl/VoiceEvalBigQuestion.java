/*
 * A big question of type VOICE_EVAL, labelled as an English auto-evaluated question. All other
 * behaviour is inherited from BigQuestionAbstract.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.homework.model.BigQuestionAbstract;
import com.iflytek.homework.model.QuestionEnum;

/**
 * @类名: VoiceEvalBigQuestion.java
 * @功能描述: 简答题评测 文案：英语自动评测题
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
