/*
 * Holds one grade entry of a chapter catalogue as a code and display name, typed as a
 * CoursewareChapterBaseModel.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 目录里面的年级实体类
 */
public class CoursewareChapterGradeModel extends CoursewareChapterBaseModel {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
