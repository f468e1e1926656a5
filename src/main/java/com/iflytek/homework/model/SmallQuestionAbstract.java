/*
 * Abstract base for one small question under a big question. Subclasses give the type and the
 * correct-answer text, while the base holds the id, visibility flag, numbering, score, option list
 * with a separate option count, a shared voice option and the auto-fill answer list.
 * AssignmentInfo.isAnswerSetCompleted reads the visibility flag, options, voice option and answer
 * list to decide completion.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.OptionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小题对象摘要
 * 
 */
public abstract class SmallQuestionAbstract implements Serializable {

	public abstract QuestionEnum getQuestionType();

	public abstract String getRightContent();

	private static final long serialVersionUID = 1L;

	// question id
	private String mId;

	// 是否会话、朗读、跟读：会话不可见、可见、可见
	private int mIsable = 1;

	// 序号，如：5a1
	protected String mQueSort;

	// 选项列表
	private int mOptionCount = 0;
	protected float mScore = 2.0f;
	/**
	 * Options are appended by addOption, and their number is not tied to mOptionCount, though the
	 * completeness check compares the unselected count against mOptionCount.
	 */
	protected List<OptionInfo> mOptions = new ArrayList<OptionInfo>();
	/**
	 * Created with the object, so getVoiceOption returns non-null unless the field is reassigned.
	 */
	protected OptionInfo mVoiceOption = new OptionInfo();// 英语填空与语音题目共用

	// 小题序号
	private int mIndex;

	// 填空题答案
	private List<AutoFillAnswerModel> answerList = new ArrayList<AutoFillAnswerModel>();

	// 是否此大题下第一小题
	private boolean isFirst = true;
	// 是否此大题下最后一小题
	private boolean isLast = true;

	public OptionInfo getVoiceOption() {
		return mVoiceOption;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public void addOption(OptionInfo option) {
		mOptions.add(option);
	}

	public List<OptionInfo> getOptions() {
		return mOptions;
	}

	public void setScore(float score) {
		this.mScore = score;
	}

	public float getScore() {
		return mScore;
	}

	public void setOptionCount(int count) {
		this.mOptionCount = count;
	}

	public int getOptionCount() {
		return mOptionCount;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIsAble(int flag) {
		this.mIsable = flag;
	}

	public int getIsAble() {
		return mIsable;
	}

	/**
	 * 题目序号
	 * 
	 * @return mQueSort
	 */
	public String getQueSort() {
		return mQueSort;
	}

	/**
	 * 题目序号
	 * 
	 * @param mQueSort
	 */
	public void setQueSort(String mQueSort) {
		this.mQueSort = mQueSort;
	}

	/**
	 * 获取填空题答案
	 * 
	 * @return
	 */
	public List<AutoFillAnswerModel> getAnswerList() {
		return answerList;
	}

	/**
	 * 设置填空题答案
	 * 
	 */
	public void setAnswerList(List<AutoFillAnswerModel> answerList) {
		// May be set to null; the completeness check treats null the same as an empty list.
		this.answerList = answerList;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

}
