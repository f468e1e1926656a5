/*
 * Mirrors a response of status code, message and a list of CoursewareTeacherFlowerClassModel
 * groups, the same type CoursewareFlowerExpandableAdapter takes for its groups.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 送花学生列表返回（按班级分组）
 */
public class CoursewareTeacherFlowerListModel {
	private int code;
	private String msg;
	private List<CoursewareTeacherFlowerClassModel> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<CoursewareTeacherFlowerClassModel> getData() {
		return data;
	}

	public void setData(List<CoursewareTeacherFlowerClassModel> data) {
		this.data = data;
	}
}
