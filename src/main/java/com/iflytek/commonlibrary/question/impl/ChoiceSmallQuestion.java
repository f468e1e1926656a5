/*
 * Builds the correct answer of a CHANCE small question from whichever options are marked selected.
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;

public class ChoiceSmallQuestion extends SmallQuestionAbstract {

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.CHANCE;
	}

	@Override
	public String getRightContent() {
		StringBuffer result = new StringBuffer();
		for (OptionInfo info : this.mOptions) {
			if (info.getIsSelected()) {
				result.append(info.getText()).append(",");
			}
		}
		// Selected texts A and C give "A,C" after the trailing comma is cut. No selection, or one
		// selected option with empty text, leaves at most one character, so null is returned.
		return result.length() > 1 ? result.substring(0, result.length() - 1)
				: null;
	}

}
