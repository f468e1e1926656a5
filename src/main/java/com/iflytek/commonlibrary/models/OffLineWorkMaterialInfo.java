/*
 * Holds one cached answer file of a homework for offline use. It stores the answer id and a
 * temporary id, the current and original file paths, a resource type code, revise flag and order,
 * total audio time as text, a float score, and shw and work ids. Values are stored as given, with
 * no checks or derived fields.
 */
package com.iflytek.commonlibrary.models;

public class OffLineWorkMaterialInfo implements Cloneable {
	/**
	 * 缓存key值
	 */
	private String mKey;
	
	/**
	 * 答案id
	 */
	private String mId;
	
	/**
	 * 答案文件地址
	 */
	private String mPath;
	/**
	 * 原始文件地址
	 */
	private String mOldPath;

	/**
	 * 是否修改
	 */
	private int mIsRevise;
	
	/**
	 * 文件类型
	 */
	private int mResType;
	
	/**
	 * 作业返回修改序列
	 */
	private int mReviseSort;
	
	/**
	 * 临时id
	 */
	private String mTempId;
	
	/**
	 * 音频总时长
	 */
	private String mTotalTime;
	
	/**
	 * Score, shw id and work id have no defaults beyond 0 and null.
	 */
	private float mScore;
	private String mShwId;
	private String mWorkId;
	
	public OffLineWorkMaterialInfo() {
		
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
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public String getPath() {
		return mPath;
	}

	public void setOldPath(String path) {
		mOldPath = path;
	}

	public String getOldPath() {
		return mOldPath;
	}
	
	public void setResType(int restype) {
		mResType = restype;
	}
	
	public int getResType() {
		return mResType;
	}
	
	public void setIsRevise(int isRevise) {
		mIsRevise = isRevise;
	}
	
	public int getIsRevise() {
		return mIsRevise;
	}
	
	public void setReviseSort(int reviseSort) {
		mReviseSort = reviseSort;
	}
	
	public int getReviseSort() {
		return mReviseSort;
	}
	
	public void setTempId(String tmpId) {
		mTempId = tmpId;
	}
	
	public String getTempId() {
		return mTempId;
	}
	
	public void setTotalTime(String totalTime) {
		mTotalTime = totalTime;
	}
	
	public String getTotalTime() {
		return mTotalTime;
	}
	
	public void setScore(float score) {
		mScore = score;
	}
	
	public float getScore() {
		return mScore;
	}

    public String getShwId() {
        return mShwId;
    }

    public void setShwId(String shwId) {
        this.mShwId = shwId;
    }

    public String getWorkId() {
        return mWorkId;
    }

    public void setWorkId(String workId) {
        this.mWorkId = workId;
    }
}
