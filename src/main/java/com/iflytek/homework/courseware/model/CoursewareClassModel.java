/*
 * Describes a class offered for sharing, with its id, name and an integer type.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 分享课件时可选择的班级，selected 为界面选择状态
 */
public class CoursewareClassModel {
	private String classid;
	private String classname;
	private int type;
	/**
	 * Starts false; CoursewareClassGridAdapter flips it on each click and setAll writes it for
	 * every class.
	 */
	private boolean selected;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
