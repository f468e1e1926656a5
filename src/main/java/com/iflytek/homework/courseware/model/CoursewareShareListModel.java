/*
 * Mirrors a response holding a status code, a message and a list of CoursewareShareModel items
 * from the common library; the list is null until setData is called.
 */
package com.iflytek.homework.courseware.model;

import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;
import java.util.List;

/**
 * Description: 课件分享动态列表返回
 */
public class CoursewareShareListModel {
	private int code;
	private String msg;
	private List<CoursewareShareModel> data;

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

	public List<CoursewareShareModel> getData() {
		return data;
	}

	public void setData(List<CoursewareShareModel> data) {
		this.data = data;
	}
}
