/*
 * Describes one picture tied to a question's revision. It holds a local path and a server path,
 * revision data, the ids of the student homework, work, option and template it belongs to, and the
 * question's title and scores as text. ReportQuestionInfo and ReportQuestionItemInfo keep lists of
 * these. Most String fields start as empty strings, so their getters return "" rather than null
 * until set. mSeverPath has no initializer and starts null.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

public class RevisalPicInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String mPath = "";
	private String mSeverPath;
	private String mRevise = "";
	private String mWrsId = "";
	private String mShwid = "";
	private String mWorkid = "";
	private String mPlat = "";
	private String mTempid = "";
	private String mOptionid = "";
	private boolean isDati = false;
	/**
	 * Starts at -1 until setIsserver is called.
	 */
	private int mIsserver = -1;
	private String mQueTitle = "";
	/**
	 * Scores are kept as strings, so callers must parse them before doing any arithmetic.
	 */
	private String mQueScore = "";
	private String mQueFScore = "";
	/**
	 * Starts at -1, so a fresh instance does not report position 0 before setIndex runs.
	 */
	private int mIndex = -1;
	public int getIndex() {
		return mIndex;
	}
	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	public String getSeverPath() {
		return mSeverPath;
	}
	public void setSeverPath(String mSeverPath) {
		this.mSeverPath = mSeverPath;
	}
	public String getPath() {
		return mPath;
	}
	public void setPath(String mPath) {
		this.mPath = mPath;
	}
	public String getRevise() {
		return mRevise;
	}
	public void setRevise(String mRevise) {
		this.mRevise = mRevise;
	}
	public String getWrsId() {
		return mWrsId;
	}
	public void setWrsId(String mWrsId) {
		this.mWrsId = mWrsId;
	}
	public String getPlat() {
		return mPlat;
	}
	public void setPlat(String mPlat) {
		this.mPlat = mPlat;
	}
	public String getTempid() {
		return mTempid;
	}
	public void setTempid(String mTempid) {
		this.mTempid = mTempid;
	}
	public int getIsserver() {
		return mIsserver;
	}
	public void setIsserver(int mIsserver) {
		this.mIsserver = mIsserver;
	}
	public String getQueTitle() {
		return mQueTitle;
	}
	public void setQueTitle(String mQueTitle) {
		this.mQueTitle = mQueTitle;
	}
	public String getQueScore() {
		return mQueScore;
	}
	public void setQueScore(String mQueScore) {
		this.mQueScore = mQueScore;
	}
	public String getQueFScore() {
		return mQueFScore;
	}
	public void setQueFScore(String mQueFScore) {
		this.mQueFScore = mQueFScore;
	}
	public String getOptionid() {
		return mOptionid;
	}
	public void setOptionid(String mOptionid) {
		this.mOptionid = mOptionid;
	}
	public boolean isDati() {
		return isDati;
	}
	public void setDati(boolean isDati) {
		this.isDati = isDati;
	}
	public String getShwid() {
		return mShwid;
	}
	public void setShwid(String mShwid) {
		this.mShwid = mShwid;
	}
	public String getWorkid() {
		return mWorkid;
	}
	public void setWorkid(String mWorkid) {
		this.mWorkid = mWorkid;
	}
}
