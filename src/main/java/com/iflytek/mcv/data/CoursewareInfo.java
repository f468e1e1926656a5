/*
 * Holds one courseware record (name, the token inherited from RecordInfo, duration, last view
 * time, upload flag, page type and URL) and orders records by recency. Two records are equal when
 * their names match ignoring case, so every other field may differ.
 */
package com.iflytek.mcv.data;

public class CoursewareInfo extends RecordInfo implements
		Comparable<CoursewareInfo> {

	private String mName;

	private long mDuration;

	private long mLastViewTime;

	private boolean mIsbUpload;

	private int mPageType = 0;

	private String mUrl;

	public CoursewareInfo() {
	}

	/**
	 * Copies every field of info, including the inherited token, into the new record.
	 */
	public CoursewareInfo(CoursewareInfo info) {
		mName = info.mName;
		mToken = info.mToken;
		mDuration = info.mDuration;
		mLastViewTime = info.mLastViewTime;
		mIsbUpload = info.mIsbUpload;
		mPageType = info.mPageType;
		mUrl = info.mUrl;
	}

	public CoursewareInfo(String token, String name, long duration,
			long lastViewTime, boolean isbUpload, int pageType, String purl) {
		this.mName = name;
		this.mToken = token;
		this.mDuration = duration;
		this.mLastViewTime = lastViewTime;
		this.mIsbUpload = isbUpload;
		this.mPageType = pageType;
		this.mUrl = purl;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public long getmDuration() {
		return mDuration;
	}

	public void setmDuration(long mDuration) {
		this.mDuration = mDuration;
	}

	public long getmLastViewTime() {
		return mLastViewTime;
	}

	public void setmLastViewTime(long mLastViewTime) {
		this.mLastViewTime = mLastViewTime;
	}

	public boolean getmIsbUpload() {
		return mIsbUpload;
	}

	public void setmIsbUpload(boolean mIsbUpload) {
		this.mIsbUpload = mIsbUpload;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public int getmPageType() {
		return this.mPageType;
	}

	public void setmPageType(int mPageType) {
		this.mPageType = mPageType;
	}

	/**
	 * Equality uses only the name, compared ignoring case; this.mName must be non-null whenever
	 * the argument is a CoursewareInfo other than this.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (this == o) {
			result = true;
		} else if (o instanceof CoursewareInfo) {
			CoursewareInfo fileInfo = (CoursewareInfo) o;
			result = this.mName.equalsIgnoreCase(fileInfo.getmName());
		}
		return result;
	}

	/**
	 * Sorts newest first: with this viewed at 100 and another at 200, Long(200).compareTo(100) is
	 * positive, so this comes after another.
	 */
	@Override
	public int compareTo(CoursewareInfo another) {
		return Long.valueOf(another.mLastViewTime).compareTo(
				this.mLastViewTime);
	}

}
