/*
 * Response wrapper for the category list: a numeric code, a message and the categories. All three
 * keep their defaults, 0 or null, until set, so data may be null.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 课件分类列表返回
 */
public class MaterialCategoryListModel {
	private int code;
	private String msg;
	private List<MaterialCategoryModel> data;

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

	public List<MaterialCategoryModel> getData() {
		return data;
	}

	public void setData(List<MaterialCategoryModel> data) {
		this.data = data;
	}
}
