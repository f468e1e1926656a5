/*
 * Holds one textbook entry of a chapter catalogue, typed as a CoursewareChapterBaseModel, with its
 * code, display name and a selfBook flag that starts false.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 目录里面的教材（课本）实体类，code 为 bookCode
 */
public class CoursewareChapterCatalogModel extends CoursewareChapterBaseModel {
	private String code;
	private String name;
	private boolean selfBook;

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

	public boolean isSelfBook() {
		return selfBook;
	}

	public void setSelfBook(boolean selfBook) {
		this.selfBook = selfBook;
	}
}
