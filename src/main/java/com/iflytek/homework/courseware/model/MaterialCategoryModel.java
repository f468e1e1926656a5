/*
 * One courseware category, an id and a title with plain getters and setters; both are null until
 * set.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 课件分类实体类
 */
public class MaterialCategoryModel {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
