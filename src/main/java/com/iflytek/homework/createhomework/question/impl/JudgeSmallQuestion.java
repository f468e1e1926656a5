/*
 * A small true/false question of type JUDGE. Its right content is a letter chosen by the position
 * of the first selected entry in mOptions.
 */
package com.iflytek.homework.createhomework.question.impl;

import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.homework.model.QuestionEnum;
import com.iflytek.homework.model.SmallQuestionAbstract;

/**
 * @类名: JudgeSmallQuestion.java
 * @功能描述: 判断题小题
 */

public class JudgeSmallQuestion extends SmallQuestionAbstract {

    /**
     * Maps an option's position to its answer letter: index 0 gives "A" and index 1 gives "B".
     */
    private static final String[] RESULTS = { "A", "B" };

    @Override
    public QuestionEnum getQuestionType() {
	return QuestionEnum.JUDGE;
    }

    @Override
    public String getRightContent() {
	String result = null;
	for (int i = 0; i < mOptions.size(); i++) {
	    OptionInfo info = mOptions.get(i);
	    if (info.getIsSelected()) {
		// Only the first selected option counts. For example, selecting the second option returns
		// "B", and selecting none returns null.
		result = RESULTS[i];
		break;
	    }
	}
	return result;
    }
}
