/*
 * Mutable record pairing a lesson id with play path, thumbnail url, title, time and an optional
 * path, plus int source type, play type and mMlId. The two argument-taking constructors fill the
 * same five fields and the longer one also sets path; the no-argument constructor leaves every
 * string null, so callers then rely on setters.
 */
package com.iflytek.homework.model;

public class McvStatisticalInfo {

	private String mLessonId;
	private String mThumbUrl;
	private String mPlayPath;
	private String mTitle;
	private String time;
	/**
	 * Leaves path null and the int fields at 0.
	 */
	public McvStatisticalInfo(String lessonId, String playPath, String thumbUrl,
			String title,String time) {
		mLessonId = lessonId;
		this.mPlayPath = playPath;
		this.mThumbUrl = thumbUrl;
		this.mTitle = title;
		this.time = time;
	}
	/**
	 * Same as the five-argument constructor except that path is also assigned, so getPath returns
	 * it rather than null.
	 */
	public McvStatisticalInfo(String lessonId, String playPath, String thumbUrl,
			String title,String time,String path) {
		mLessonId = lessonId;
		this.mPlayPath = playPath;
		this.mThumbUrl = thumbUrl;
		this.mTitle = title;
		this.time = time;
		this.path = path;
	}
	public McvStatisticalInfo() {
	}
	private String path;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	


	public String getLessonId() {
		return mLessonId;
	}

	public void setLessonId(String mLessonId) {
		this.mLessonId = mLessonId;
	}

	public String getThumbUrl() {
		return mThumbUrl;
	}

	public void setThumbUrl(String mThumbUrl) {
		this.mThumbUrl = mThumbUrl;
	}

	public String getPlayPath() {
		return mPlayPath;
	}

	public void setPlayPath(String mPlayPath) {
		this.mPlayPath = mPlayPath;
	}
	
	/**
	 * mSourceType, mPlayType and mMlId are not constructor parameters; every constructor leaves
	 * them at 0 until a setter runs.
	 */
	private int mSourceType = 0;
	public int getSourceType() {
		return mSourceType;
	}

	public void setSourceType(int mSourceType) {
		this.mSourceType = mSourceType;
	}
	
	private int mPlayType = 0;
	public int getPlayType() {
		return mPlayType;
	}

	public void setPlayType(int mPlayType) {
		this.mPlayType = mPlayType;
	}
	
	private int mMlId = 0;

	public int getMlId() {
		return mMlId;
	}

	public void setMlId(int mMlId) {
		this.mMlId = mMlId;
	}

}
