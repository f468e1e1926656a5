/*
 * Maps the selected option of a JUDGE small question to the letter "A" or "B".
 */
package com.iflytek.commonlibrary.question.impl;

import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;

public class JudgeSmallQuestion extends SmallQuestionAbstract {

	private static final String[] RESULTS = new String[] { "A", "B" };

	@Override
	public QuestionEnum getQuestionType() {
		return QuestionEnum.JUDGE;
	}

	@Override
	public String getRightContent() {
		// The first selected option wins: index 0 gives "A" and index 1 gives "B". With nothing
		// selected the result is null.
		for (int i = 0; i < this.mOptions.size(); i++) {
			OptionInfo info = this.mOptions.get(i);
			if (info.getIsSelected()) {
				return RESULTS[i];
			}
		}
		return null;
	}

}
