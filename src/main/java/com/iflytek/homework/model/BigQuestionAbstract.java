/*
 * Abstract base for one big question of an assignment. Subclasses supply the type name and
 * QuestionEnum, while the base stores the title, scores, option count, display flags, numbering
 * and the ordered small questions. getTitle falls back to the subclass's type name, and the string
 * constants are the display names for each type.
 */
package com.iflytek.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大题对象摘要
 * 
 */
public abstract class BigQuestionAbstract implements Serializable {
	public static final String CHOICE = "选择题";
	public static final String JUDGE = "判断题";
	public static final String Fill = "填空题";
	public static final String VOICE = "语音题";
	public static final String VOICE_EVAL = "英语自动评测题";
	public static final String Short = "简答题";
	public static final String AUTO_FILL = "填空题自动批改";

	public abstract String getQuestionTypeName();

	public abstract QuestionEnum getQuestionType();

	private static final long serialVersionUID = 1L;

	protected String mTitle;

	protected float mDefaultScore = 2.0f;

	// 半对分
	protected float mHalfrightScore = mDefaultScore / 2.0f;

	private boolean mIsHalfright = false;

	// 题型包含分
	protected float mBigScore = 0.0f;

	// 小题数量
	private int mSmallQuestionCount;

	// 是否大图
	private boolean mIsBigPicture = false;

	// 是否小图
	private boolean mIsSmallPicture = true;

	// 是否勾选评测小题
	private boolean mIsCheckSmall = true;

	// 选项数量
	protected int mOptionCount = 0;

	// 题目起始序号
	private int mStartQueNum = 1;

	// 是否为翻页后删除项后面的第一大题
	private Boolean isNew = false;

	// 是否空白区域，即未选题
	private boolean isBlank = false;

	// 大题ID
	private String mId;

	// 该大题下的小题列表
	protected List<SmallQuestionAbstract> mSmallQuestions = new ArrayList<SmallQuestionAbstract>();

	/**
	 * Appended in call order; getSmallQuestions returns this same list, which AssignmentInfo
	 * iterates when checking completeness.
	 */
	public void addSmallQuestion(SmallQuestionAbstract question) {
		mSmallQuestions.add(question);
	}

	public List<SmallQuestionAbstract> getSmallQuestions() {
		return mSmallQuestions;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		// A null or empty title falls back to getQuestionTypeName, so an unset title shows the
		// subclass's type name.
		if (mTitle == null || mTitle.length() == 0) {
			return getQuestionTypeName();
		}

		return mTitle;
	}

	public void setSmallQuestionCount(int count) {
		this.mSmallQuestionCount = count;
	}

	/**
	 * Stored separately from the small question list; nothing here keeps it equal to
	 * getSmallQuestions().size().
	 */
	public int getSmallQuestionCount() {
		return mSmallQuestionCount;
	}

	public void setBigScore(float score) {
		this.mBigScore = score;
	}

	public float getBigScore() {
		return mBigScore;
	}

	/**
	 * mHalfrightScore was computed once from the initial default (2.0 / 2 = 1.0) when the object
	 * was built; changing the default here leaves it at that value, so it changes only through
	 * setHalfrightScore.
	 */
	public void setDefaultScore(float score) {
		this.mDefaultScore = score;
	}

	public float getDefaultScore() {
		return mDefaultScore;
	}

	public void setHalfrightScore(float score) {
		this.mHalfrightScore = score;
	}

	public float getHalfrightScore() {
		return mHalfrightScore;
	}

	public void setOptionCount(int count) {
		this.mOptionCount = count;
	}

	public int getOptionCount() {
		return mOptionCount;
	}

	public boolean getIsBigPicture() {
		return mIsBigPicture;
	}

	public void setIsBigPicture(boolean mIsBigPicture) {
		this.mIsBigPicture = mIsBigPicture;
	}

	public boolean getIsSmallPicture() {
		return mIsSmallPicture;
	}

	public void setIsSmallPicture(boolean mIsSmallPicture) {
		this.mIsSmallPicture = mIsSmallPicture;
	}

	public boolean getIsCheckSmall() {
		return mIsCheckSmall;
	}

	public void setIsCheckSmall(boolean mIsCheckSmall) {
		this.mIsCheckSmall = mIsCheckSmall;
	}

	public boolean isHalfright() {
		return mIsHalfright;
	}

	public void setIsHalfright(boolean halfright) {
		this.mIsHalfright = halfright;
	}

	public int getStartQueNum() {
		return mStartQueNum;
	}

	public void setStartQueNum(int mStartQueNum) {
		this.mStartQueNum = mStartQueNum;
	}

	/**
	 * Boxed Boolean, so after setIsNew(null) this returns null, and unboxing it would throw.
	 */
	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isBlank() {
		return isBlank;
	}

	public void setBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}
}
