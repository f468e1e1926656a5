/*
 * Represents a big question as a QuestionInfo that keeps its small questions in insertion order,
 * plus a flag that defaults to true.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 大题
 */
public class BQuestionInfo extends QuestionInfo {
	private List<SQuestionInfo> mSmallQuestions = new ArrayList<SQuestionInfo>(); // 小题
	private boolean IsChenckSmallQues = true;

	/**
	 * Returns the constant 0 for every big question.
	 */
	@Override
	public int getType() {
		return 0;
	}

	public void addSmallQuestion(SQuestionInfo info) {
		mSmallQuestions.add(info);
	}

	public List<SQuestionInfo> getSmallQuestions() {
		return mSmallQuestions;
	}

	public boolean isChenckSmallQues() {
		return IsChenckSmallQues;
	}

	public void setIsChenckSmallQues(boolean isChenckSmallQues) {
		IsChenckSmallQues = isChenckSmallQues;
	}
}
