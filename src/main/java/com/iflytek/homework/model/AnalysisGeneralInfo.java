/*
 * Holds summary figures for one homework across classes: title and id, the selected class id,
 * total and submitted counts, and full, top, bottom and average scores. It also holds the class id
 * list and a string-to-string class map. Every field is independent state, and no method computes
 * the average or checks the submitted count against the total.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业统计信息
 */
public class AnalysisGeneralInfo{
	/**
	 * Title, id and current class id stay null until set, so callers must check them before use.
	 */
	private String mHwTitle = null;
	private String mHwId = null;
	private String mCurClassId = null;
	private int mAllCount = 0;
	private int mSubmitCount = 0;
	private float mFullScore = 0;
	private float mTopScore = 0;
	private float mBottomScore = 0;
	private float mAvgScore = 0;
	/**
	 * Both collections start empty, but their setters store the passed reference as is. Later
	 * changes to the caller's list or map show here, and a null argument makes the getter return
	 * null.
	 */
	private List<String> mClassIds = new ArrayList<String>();
	private Map<String, String> mClassInfos = new HashMap<String, String>();

	public String getHwTitle() {
		return mHwTitle;
	}
	public void setHwTitle(String mHwTitle) {
		this.mHwTitle = mHwTitle;
	}
	public String getHwId() {
		return mHwId;
	}
	public void setHwId(String mHwId) {
		this.mHwId = mHwId;
	}
	public int getAllCount() {
		return mAllCount;
	}
	public void setAllCount(int mAllCount) {
		this.mAllCount = mAllCount;
	}
	public int getSubmitCount() {
		return mSubmitCount;
	}
	public void setSubmitCount(int mSubmitCount) {
		this.mSubmitCount = mSubmitCount;
	}
	public float getFullScore() {
		return mFullScore;
	}
	public void setFullScore(float mFullScore) {
		this.mFullScore = mFullScore;
	}
	public float getTopScore() {
		return mTopScore;
	}
	public void setTopScore(float mTopScore) {
		this.mTopScore = mTopScore;
	}
	public float getBottomScore() {
		return mBottomScore;
	}
	public void setBottomScore(float mBottomScore) {
		this.mBottomScore = mBottomScore;
	}
	public float getAvgScore() {
		return mAvgScore;
	}
	public void setAvgScore(float mAvgScore) {
		this.mAvgScore = mAvgScore;
	}
	public List<String> getClassIds() {
		return mClassIds;
	}
	public void setClassIds(List<String> mClassIds) {
		this.mClassIds = mClassIds;
	}
	public Map<String, String> getClassInfos() {
		return mClassInfos;
	}
	public void setClassInfos(Map<String, String> mClassInfos) {
		this.mClassInfos = mClassInfos;
	}
	public String getCurClassId() {
		return mCurClassId;
	}
	public void setCurClassId(String mCurClassId) {
		this.mCurClassId = mCurClassId;
	}
}
