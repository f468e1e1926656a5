/*
 * Holds one class entry of the chapter directory: an own-library flag, a title and two codes. It
 * extends the empty base so it can be held wherever that base type is expected.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 目录里面的班级实体类 <br/>
 * <br/>
 */
public class CoursewareChapterClassModel extends CoursewareChapterBaseModel {

	/**
	 * Reads false when never set.
	 */
	private boolean selfBank;// 是否是自有库

	private String title;// 班级名称

	private String iflycode;// 班级id

	private String iflyPhaseCode;// 年级id

	public boolean isSelfBank() {
		return selfBank;
	}

	public void setSelfBank(boolean selfBank) {
		this.selfBank = selfBank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIflycode() {
		return iflycode;
	}

	public void setIflycode(String iflycode) {
		this.iflycode = iflycode;
	}

	public String getIflyPhaseCode() {
		return iflyPhaseCode;
	}

	public void setIflyPhaseCode(String iflyPhaseCode) {
		this.iflyPhaseCode = iflyPhaseCode;
	}
	
}
