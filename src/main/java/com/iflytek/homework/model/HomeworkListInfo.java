/*
 * Holds one homework row for a list: id, date and time text, title, type and voice type, all as
 * strings, plus a HomeWorkStatus. Status starts as unmarked and the strings as empty, so an
 * unfilled instance shows no text.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.models.StudentListItemInfo.HomeWorkStatus;

public class HomeworkListInfo {

	private String mHomeworkId = "";
	private String mYearMonthDate = "";
	private String mHourMin = "";
	private String mTitle = "";
	/**
	 * Type and voice type are strings here, unlike the int fields of HomeworkCoarseInfo, so they
	 * are compared as text.
	 */
	private String voicetype = "";
	private String type = "";

	private HomeWorkStatus mStatus = HomeWorkStatus.unmarked;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVoicetype() {
		return voicetype;
	}

	public void setVoicetype(String voicetype) {
		this.voicetype = voicetype;
	}

	public String getHomeworkId() {
		return mHomeworkId;
	}

	public void setHomeworkId(String homeworkId) {
		this.mHomeworkId = homeworkId;
	}

	public String getYearMonthDate() {
		return mYearMonthDate;
	}

	public void setYearMonthDate(String yearMonthDate) {
		this.mYearMonthDate = yearMonthDate;
	}

	public String getHourMin() {
		return mHourMin;
	}

	public void setHourMin(String hourMin) {
		this.mHourMin = hourMin;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public HomeWorkStatus getStatus() {
		return mStatus;
	}

	public void setStatus(HomeWorkStatus status) {
		this.mStatus = status;
	}

}
