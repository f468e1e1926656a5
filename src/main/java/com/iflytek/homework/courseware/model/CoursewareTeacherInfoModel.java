/*
 * Mirrors a response of status code, message and one CoursewareTeacherInfoEntity payload, which
 * stays null until setData is called.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 教师课件设置信息返回
 */
public class CoursewareTeacherInfoModel {
	private int code;
	private String msg;
	private CoursewareTeacherInfoEntity data;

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

	public CoursewareTeacherInfoEntity getData() {
		return data;
	}

	public void setData(CoursewareTeacherInfoEntity data) {
		this.data = data;
	}
}
