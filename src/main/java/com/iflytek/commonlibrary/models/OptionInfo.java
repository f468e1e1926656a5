/*
 * Holds one answer option as mutable state: its index, text and audio code, whether it is
 * selected, a free-text answer, an upload flag and a content id. It is Serializable, so a whole
 * option can be written out and read back with Java serialization.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

public class OptionInfo implements Serializable{
	/**
	 * Fixed version id; changing it makes instances serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int mIndex;
	private String mText;
	private String audioCode;

	// =========选择判断题目提交答案========//
	private boolean mIsSelected = false;
	// =========半开放式试题============//
	private String mSourTxt = "";

	// 是否需要上传
	private boolean isNeedUpload = false;

	/**
	 * Stays null until setContentId is called, unlike mSourTxt, which starts as an empty string.
	 */
	private String mContentId = null;
	
	public String getAudioCode() {
		return audioCode;
	}

	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}
	
	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}

	public boolean getIsSelected() {
		return mIsSelected;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getSourTxt() {
		return mSourTxt;
	}

	public void setSourTxt(String mSourTxt) {
		this.mSourTxt = mSourTxt;
	}

	/**
	 * @return the isNeedUpload
	 */
	public boolean isNeedUpload() {
		return isNeedUpload;
	}

	/**
	 * @param isNeedUpload
	 *            the isNeedUpload to set
	 */
	public void setNeedUpload(boolean isNeedUpload) {
		this.isNeedUpload = isNeedUpload;
	}

	/**
	 * @return the contentid
	 */
	public String getContentId() {
		return mContentId;
	}

	/**
	 * @param mContentId
	 *            the contentid to set
	 */
	public void setContentId(String mContentId) {
		this.mContentId = mContentId;
	}

}
