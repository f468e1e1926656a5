/*
 * Holds one cached question of a homework frame: identifying ids, order as an int and as text,
 * several independent scores, state flags stored as ints, type, title and listening-answer data.
 * Every accessor stores or returns its field unchanged, so callers keep scores and flags
 * consistent themselves. No method checks a score against the full score.
 */
package com.iflytek.commonlibrary.models;

/**
 * <p>Description:作业框架的题目缓存数据</p>
 */

public class OffLineWorkQuesInfo implements Cloneable {
	/**
	 * 缓存key值
	 */
	private String mKey;
	
	/**
	 * 题目id
	 */
	private String mId;
	
	/**
	 * 作业ID
	 */
	private String mWorkId;
	
	/**
	 * shw id
	 */
	private String mShwid;
	
	/**
	 * 题目序号
	 */
	private int mSortOrder;
	
	/**
	 * 排序
	 */
	private String mSortTxt;
	
	/**
	 * 满分分数
	 */
	private float mFullScore;
	
	/**
	 * 得分
	 */
	private float mScore;
	
	/**
	 * 是否进行修改
	 */
	private int mRevise;
	
	/**
	 * mIsRevise is a second revise int beside mRevise, with its own accessors; setting one leaves
	 * the other as it was.
	 */
	private int mIsRevise;
	
	/**
	 * 建议分数
	 */
	private float mAutoRescore;
	
	/**
	 * 修改分数
	 */
	private float mReviseScore;
	
	/**
	 * 提交是否可以拍照
	 */
	private int mIsPhoto;
	
	/**
	 * 客观题作答是否正确
	 */
	private int mIsRight;
	
	/**
	 * 主观题是否正确
	 */
	private int mIsCorrect;
	
	/**
	 * 题目类型
	 */
	private int mType;
	
	/**
	 * 题目标题
	 */
	private String mTitle;
	
	/**
	 * 是否完成
	 */
	private int mIsCompleted;
	
	/**
	 * 班级ID
	 */
	private String mClassid;
	
	/**
	 * 大题Id
	 */
	private String mBigQueId;
	
	/**
	 * 听力题用户答案
	 */
	private String mStuanswer;
	
	/**
	 * 听力题选项得分
	 */
	private float mAudioScore;
	
	public OffLineWorkQuesInfo() {
		
	}
	
	public void setKey(String key) {
		mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}

	public void setId(String id) {
		mId = id;
	}
	
	public String getId() {
		return mId;
	}
	
	public void setShwid(String shwid) {
		mShwid = shwid;
	}
	
	public String getShwid() {
		return mShwid;
	}
	
	/**
	 * The int order and the text order are set separately and never synced.
	 */
	public void setSortOrder(int sortorder) {
		mSortOrder = sortorder;
	}
	
	public int getSortOrder() {
		return mSortOrder;
	}
	
	public void setFullScore(float fullscore) {
		mFullScore = fullscore;
	}
	
	public float getFullScore() {
		return mFullScore;
	}
	
	/**
	 * Score, suggested score, revised score and audio score are separate floats; none is computed
	 * from another or limited by mFullScore.
	 */
	public void setScore(float score) {
		mScore = score;
	}
	
	public float getScore() {
		return mScore;
	}
	
	public void setRevise(int revise) {
		mRevise = revise;
	}
	
	public int getRevise() {
		return mRevise;
	}
	
	public void setIsRevise(int isrevise) {
		mIsRevise = isrevise;
	}
	
	public int getIsRevise() {
		return mIsRevise;
	}
	
	public void setAutoRescore(float autorescore) {
		mAutoRescore = autorescore;
	}
	
	public float getAutoRescore() {
		return mAutoRescore;
	}
	
	public void setReviseScore(float revisescore) {
		mReviseScore = revisescore;
	}
	
	public float getReviseScore() {
		return mReviseScore;
	}
	
	public void setIsPhoto(int isphoto) {
		mIsPhoto = isphoto;
	}
	
	public int getIsPhoto() {
		return mIsPhoto;
	}
	
	public void setIsRight(int isright) {
		mIsRight = isright;
	}
	
	public int getIsRight() {
		return mIsRight;
	}
	
	public void setIsCorrect(int iscorrect) {
		mIsCorrect = iscorrect;
	}
	
	public int getIsCorrect() {
		return mIsCorrect;
	}
	
	public void setType(int type) {
		mType = type;
	}
	
	public int getType() {
		return mType;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	/**
	 * Writes mIsCompleted, which getCompleted reads back.
	 */
	public void setCompleted(int complete) {
		mIsCompleted = complete;
	}
	
	public int getCompleted() {
		return mIsCompleted;
	}
	
	/**
	 * Stores the argument in mClassid, which getClassId returns.
	 */
	public void setClassId(String workid) {
		mClassid = workid;
	}
	
	public String getClassId() {
		return mClassid;
	}

    public String getBigQueId() {
        return mBigQueId;
    }

    public void setBigQueId(String bigQueId) {
        this.mBigQueId = bigQueId;
    }

    public String getSortTxt() {
        return mSortTxt;
    }

    public void setSortTxt(String sortTxt) {
        this.mSortTxt = sortTxt;
    }

    public String getStuanswer() {
        return mStuanswer;
    }

    public void setStuanswer(String stuanswer) {
        this.mStuanswer = stuanswer;
    }

    public String getWorkId() {
        return mWorkId;
    }

    public void setWorkId(String workId) {
        this.mWorkId = workId;
    }

	public float getAudioScore() {
		return mAudioScore;
	}

	public void setAudioScore(float audioScore) {
		this.mAudioScore = audioScore;
	}
}
