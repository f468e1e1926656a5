/*
 * Describes one grade option with short name, type, name, order, numeric id and a code; getIdStr
 * turns the id into text, treating -1 specially.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 选择科目信息实体类<br/>
 * <br/>
 */
public class CoursewareSchoolOptionGradeModel extends CoursewareSchoolOptionBaseModel {

	private String GradeSName;// 缩写

	private int GradeType;// 年级的分类

	private String GradeName;// 年级的名字

	private int GradeOrder;// 排序

	private int Id;

	private String iflycode;

	public String getGradeSName() {
		return GradeSName;
	}

	public void setGradeSName(String gradeSName) {
		GradeSName = gradeSName;
	}

	public int getGradeType() {
		return GradeType;
	}

	public void setGradeType(int gradeType) {
		GradeType = gradeType;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public int getGradeOrder() {
		return GradeOrder;
	}

	public void setGradeOrder(int gradeOrder) {
		GradeOrder = gradeOrder;
	}

	public int getId() {
		return Id;
	}

	/**
	 * Maps -1 to an empty string and any other id to its digits, so 12 gives "12"; an Id that was
	 * never set is 0 and yields "0", not "".
	 */
	public String getIdStr() {
		return Id == -1 ? "" : String.valueOf(Id);
	}

	public void setId(int id) {
		Id = id;
	}

	public String getIflycode() {
		return iflycode;
	}

	public void setIflycode(String iflycode) {
		this.iflycode = iflycode;
	}

}
