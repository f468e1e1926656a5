/*
 * Holds one picture under a question: its id, the owning question id, current and earlier picture
 * paths, an option id and a revise flag. Callers match entries with equals and copy them with
 * clone.
 */
package com.iflytek.commonlibrary.models;

/**
 * 大题下图片的封装类
 * 
 */
public class PicQuesInfo implements Cloneable {

	private String mId = "";
	// bigquesid
	private String mBigQuesId = "";
	// localfilepath
	private String mPicPath = "";

	// 原始的图片地址
	private String mOldPicPath = "";

	// Optionid
	private String mOptionId = null;

	private boolean mIsRevise = false;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PicQuesInfo)) {
			return false;
		}
		PicQuesInfo info = (PicQuesInfo) o;
		// Two distinct objects are equal when one's current path equals the other's earlier path.
		// For example, pic "b" with old "a" equals pic "a" with old "" because "a" matches "a".
		// Two objects that both have pic "a" and old "" are not equal, because neither comparison
		// matches.
		if (mPicPath.equals(info.getOldPicPath()) || mOldPicPath.equals(info.getPicPath())) {
			return true;
		} else {
			return false;
		}
	}

	public String getBigQuesId() {
		return mBigQuesId;
	}

	public String getPicPath() {
		return mPicPath;
	}

	public void setBigQuesId(String mBigQuesId) {
		this.mBigQuesId = mBigQuesId;
	}

	public void setPicPath(String mPicPath) {
		this.mPicPath = mPicPath;
	}

	public String getOldPicPath() {
		return mOldPicPath;
	}

	public void setOldPicPath(String mOldPicPath) {
		this.mOldPicPath = mOldPicPath;
	}

	public String getOptionId() {
		return mOptionId;
	}

	public void setOptionId(String optionId) {
		this.mOptionId = optionId;
	}

	public boolean isIsRevise() {
		return mIsRevise;
	}

	public void setIsRevise(boolean isRevise) {
		this.mIsRevise = isRevise;
	}

	@Override
	public PicQuesInfo clone() {
		PicQuesInfo info = null;
		try {
			// Object.clone copies the fields one by one. That is a full copy here, since the
			// fields are strings and a boolean. If the exception were ever thrown, the method
			// would return null.
			info = (PicQuesInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return info;
	}

	public String getId() {
		return mId;
	}

	public void setId(String ContentId) {
		this.mId = ContentId;
	}

}
