/*
 * Bean for a homework template with id, title and an add time held as a long, with getters and
 * setters that do no checks.
 */
package com.iflytek.homework.model;

/**
 * 作业模板
 */
public class TemplateListInfo {
	private String mId;
	private String mTitle;
	private long mAddtime;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public long getmAddtime() {
		return mAddtime;
	}

	public void setmAddtime(long mAddtime) {
		this.mAddtime = mAddtime;
	}
}
