/*
 * Groups a class name with a list of CoursewareTeacherFlowerModel entries; a plain holder with no
 * logic.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 课件 <br/>
 * <br/>
 */
public class CoursewareTeacherFlowerClassModel {
	private String className;// 班级名称

	/**
	 * Null until setFlowerList is called; the setter keeps the given list object itself.
	 */
	private List<CoursewareTeacherFlowerModel> flowerList;// 课件被教师收藏的集合

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<CoursewareTeacherFlowerModel> getFlowerList() {
		return flowerList;
	}

	public void setFlowerList(List<CoursewareTeacherFlowerModel> flowerList) {
		this.flowerList = flowerList;
	}

}
