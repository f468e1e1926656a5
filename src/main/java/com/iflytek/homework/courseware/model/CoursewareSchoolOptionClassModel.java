/*
 * Holds one subject option for the school-courseware filter, typed as a
 * CoursewareSchoolOptionBaseModel, with a display title and its iflycode.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 校本课件筛选学科实体类，iflycode 为空串表示“全部”
 */
public class CoursewareSchoolOptionClassModel extends CoursewareSchoolOptionBaseModel {
	private String title;
	private String iflycode;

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
}
