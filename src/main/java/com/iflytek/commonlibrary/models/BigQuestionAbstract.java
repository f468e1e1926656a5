package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * serialVersionUID is pinned to 1, so serialized data only reads back while the field layout stays
 * compatible.
 */
public abstract class BigQuestionAbstract implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 填空题 */
	public static final String Fill = "填空题";
	/** 简答题 */
	public static final String Short = "简答题";
	/** 语音题 */
	public static final String VOICE = "语音题";
	/** 选择题 */
	public static final String CHOICE = "选择题";
	/** 判断题 */
	public static final String JUDGE = "判断题";
	/** 填空题自动批改 */
	public static final String AUTO_FILL = "填空题自动批改";
	/**英语自动评测题*/
	public static final String VOICE_EVAL = "英语自动评测题";
	/** 大题ID */
	private String mId;
	/** 大题标题 */
	protected String mTitle;
	/** 大题下小题的数量 */
	private int mSmallQuestionCount;
	/** 单题满分 */
	protected float mDefaultScore = 2;
	/** 半对得分 */
	protected float mHalfrightScore = mDefaultScore/(float)2;
	/** 是否是半对题 */
	private boolean mIsHalfright = false;

	/**大题总分*/
	protected float mBigScore = 0;
	/** 题干是否带图 */
	private boolean mIsBigPicture = false;
	/** 小题是否带图 */
	private boolean mIsSmallPicture = true;
	/** 选择题是否要判断每个小题 */
	private boolean mIsCheckSmall = true;
	/** 每小题选项个数 */
	protected int mOptionCount = 0;
	/**每个大题下小题的起始题号*/
	private int mStartQueNum = 1;
	/**是否新老师端*/
	private Boolean isNew = false;
	/** 小题集合 */
	protected List<SmallQuestionAbstract> mSmallQuestions = new ArrayList<SmallQuestionAbstract>();
	/** 批改时是否是选中状态 */
	private boolean isSel = false;
	/**是否是空着不做*/
	private boolean isBlank = false;
	
	/**
	 * Subclasses supply the type. getTitle falls back to getQuestionTypeName when no title is set.
	 */
	public abstract QuestionEnum getQuestionType();
	public abstract String getQuestionTypeName();
	
	/**
	 * Types without a case get an empty string, never null. A null type throws
	 * NullPointerException at the enum switch.
	 */
	public String getNoticeText(QuestionEnum type){
		String string = "";
		switch (type) {
		case CHANCE:
			string = "更多选项怎么设置呢？点击看看>";
			break;
		case FILL:
		case SHORT:
			string = "更多批改方式怎么设置呢？点击看看>";
			break;
		case AUTO_FILL:
			string = "如何设置自动批改给分呢？点击看看>";
			break;
		default:
			break;
		}
		return string;
	}
	
	public void addSmallQuestion(SmallQuestionAbstract small){
		mSmallQuestions.add(small);
	}

	/**
	 * 获取小题集合
	 * @return 小题集合
	 */
	public List<SmallQuestionAbstract> getSmallQuestions() {
		// Returns the live list, so callers' changes alter this question directly.
		return mSmallQuestions;
	}

	/**
	 * 设置大题ID
	 * @param id 大题ID
	 */
	public void setId(String id) {
		this.mId = id;
	}

	/**
	 * 获取大题ID
	 * @return 大题ID
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 设置大题标题
	 * @param title 大题标题
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * 获取大题标题，未设置时返回题型名称
	 * @return 大题标题
	 */
	public String getTitle() {
		// An empty title counts as unset, the same as null.
		return (this.mTitle == null || this.mTitle.length() == 0) ? 
				getQuestionTypeName() : this.mTitle;
	}

	/**
	 * 设置大题下小题的数量
	 * @param count 大题下小题的数量
	 */
	public void setSmallQuestionCount(int count) {
		// Stored separately from mSmallQuestions. addSmallQuestion does not change this count.
		this.mSmallQuestionCount = count;
	}

	/**
	 * 获取大题下小题的数量
	 * @return 大题下小题的数量
	 */
	public int getSmallQuestionCount() {
		return mSmallQuestionCount;
	}

	/**
	 * 设置整个大题的满分
	 * @param score 整个大题的满分
	 */
	public void setBigScore(float score) {
		this.mBigScore = score;
	}

	/**
	 * 获取大题总分
	 * @return 大题总分
	 */
	public float getBigScore() {
		return mBigScore;
	}
	
	/**
	 * mHalfrightScore was computed once from the initial default: 2 / 2 = 1. Changing the full
	 * score here leaves it at that value until setHalfrightScore is called.
	 */
	public void setDefaultScore(float defaultScore) {
		this.mDefaultScore = defaultScore;
	}
	
	public float getDefaultScore() {
		return mDefaultScore;
	}

	/**
	 * 设置半对题目得分
	 * @param score 半对题目得分
	 */
	public void setHalfrightScore(float score) {
		this.mHalfrightScore = score;
	}
	
	/**
	 * 获取半对得分
	 * @return 半对得分
	 */
	public float getHalfrightScore() {
		return mHalfrightScore;
	}

	/**
	 * 设置每小题选项个数
	 * @param count 每小题选项个数
	 */
	public void setOptionCount(int count) {
		this.mOptionCount = count;
	}

	/**
	 * 获取每小题选项个数
	 * @return 每小题选项个数
	 */
	public int getOptionCount() {
		return mOptionCount;
	}
	
	/**
	 * 获取题干是否带图
	 * @return 题干是否带图
	 */
	public boolean getIsBigPicture() {
		return mIsBigPicture;
	}

	/**
	 * 设置题干是否带图
	 * @param isPicture 题干是否带图
	 */
	public void setIsBigPicture(boolean isPicture) {
		this.mIsBigPicture = isPicture;
	}
	
	public boolean getIsSmallPicture() {
		return mIsSmallPicture;
	}

	public void setIsSmallPicture(boolean isPicture) {
		this.mIsSmallPicture = isPicture;
	}
	
	public boolean getIsCheckSmall() {
		return mIsCheckSmall;
	}

	public void setIsCheckSmall(boolean isCheckSmall) {
		this.mIsCheckSmall = isCheckSmall;
	}
	
	public boolean isHalfright() {
		return mIsHalfright;
	}

	/**
	 * 设置大题是否有半对题
	 * @param isHalfright 是否有半对题
	 */
	public void setIsHalfright(boolean isHalfright) {
		this.mIsHalfright = isHalfright;
	}
	
	/**
	 * 获取每个大题下小题的起始题号
	 * @return 每个大题下小题的起始题号
	 */
	public int getStartQueNum() {
		return mStartQueNum;
	}

	/**
	 * 设置每个大题下小题的起始题号
	 * @param startQueNum 每个大题下小题的起始题号
	 */
	public void setStartQueNum(int startQueNum) {
		this.mStartQueNum = startQueNum;
	}
	
	/**
	 *获取是否新老师端
	 *@return 是否新老师端
	 */
	public Boolean getIsNew() {
		// Returns a boxed Boolean. setIsNew accepts null, so unboxing the result can throw.
		return isNew;
	}
	
	
	
	/**
	 * 设置是否新老师端
	 * @param isNew 是否新老师端
	 */
	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}
	
	/**
	 * 获取是否此大题是空着不做
	 * @return 老师端大题是否是空着不做
	 */
	public boolean isBlank() {
		return isBlank;
	}
	
	
	
	/**
	 * 设置老师端大题是否是空着不做
	 * @param isBlank 是否是空着不做
	 */
	public void setBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}

	/**
	 * 获取批改时是否是选中状态
	 * @return 批改时是否是选中状态
	 */
	public boolean isSel() {
		return isSel;
	}

	/**
	 * 设置批改时是否是选中状态
	 * @param isSel 批改时是否是选中状态
	 */
	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
}
