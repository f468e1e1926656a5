/*
 * Holds a teacher's book and unit selection for chapter-order courseware: six text codes and names
 * plus one flag telling whether a book unit was chosen. It has no logic; values go in and out
 * through plain accessors, and the text fields stay null until set.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 课件顺序章节获取教师信息实体类<br/>
 * <br/>
 */
public class CoursewareTeacherInfoEntity {

	private String bookname;

	/**
	 * 自有库的话 就是 v.create bookcode
	 */
	private String bookcode;

	/**
	 * 自有库的话 就是自己收藏的所有列表
	 */
	private String bookunitname;

	/**
	 * 自有库的话 就是v.create:添加自由化版本bookcode
	 */
	private String editioncode;

	/**
	 * 自有库的话 就是v.create xq 全用这个
	 */
	private String gradecode;

	/**
	 * Like the other text fields, null until its setter runs.
	 */
	private String iflycode;

	/**
	 * Reads false when never set, so an absent value counts as no unit chosen.
	 */
	private boolean haschoosebookunit;

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getEditioncode() {
		return editioncode;
	}

	public void setEditioncode(String editioncode) {
		this.editioncode = editioncode;
	}

	public String getGradecode() {
		return gradecode;
	}

	public void setGradecode(String gradecode) {
		this.gradecode = gradecode;
	}

	public String getIflycode() {
		return iflycode;
	}

	public void setIflycode(String iflycode) {
		this.iflycode = iflycode;
	}

	public String getBookcode() {
		return bookcode;
	}

	public void setBookcode(String bookcode) {
		this.bookcode = bookcode;
	}

	public String getBookunitname() {
		return bookunitname;
	}

	public void setBookunitname(String bookunitname) {
		this.bookunitname = bookunitname;
	}

	public boolean isHaschoosebookunit() {
		return haschoosebookunit;
	}

	public void setHaschoosebookunit(boolean haschoosebookunit) {
		this.haschoosebookunit = haschoosebookunit;
	}

}
