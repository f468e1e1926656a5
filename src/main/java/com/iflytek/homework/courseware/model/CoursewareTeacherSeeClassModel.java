/*
 * Groups a class name with a list of CoursewareTeacherSeeModel entries; a plain holder with no
 * logic.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 课件 <br/>
 * <br/>
 */
public class CoursewareTeacherSeeClassModel {

	private String className;// 班级名称

	private List<CoursewareTeacherSeeModel> seeList;// 课件被教师查看的集合

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<CoursewareTeacherSeeModel> getSeeList() {
		return seeList;
	}

	/**
	 * An ordinary void method, not a constructor, and the only member that sets seeList;
	 * getSeeList returns the list stored here.
	 */
	public void CoursewareTeacherFlowerModel(List<CoursewareTeacherSeeModel> seeList) {
		this.seeList = seeList;
	}

}
