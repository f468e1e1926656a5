/*
 * One filter option as a code and display name; both start as empty strings, so neither is null
 * until a setter passes null.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 云课件筛选项（排序/年级/学科/版本/教材），code 为空串表示“全部”
 */
public class CoursewareWebOptionModel {
	private String code = "";
	private String name = "";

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
