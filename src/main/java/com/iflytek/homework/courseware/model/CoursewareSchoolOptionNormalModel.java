/*
 * Holds one filter option as a key and value pair, typed as a CoursewareSchoolOptionBaseModel.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 校本课件筛选项（排序/分类），key 为提交值，value 为显示文字
 */
public class CoursewareSchoolOptionNormalModel extends CoursewareSchoolOptionBaseModel {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public CoursewareSchoolOptionNormalModel() {
	}

	/**
	 * Lets options be built in code in one step; the empty constructor leaves both fields null for
	 * filling through the setters.
	 */
	public CoursewareSchoolOptionNormalModel(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
