/*
 * Mirrors a response of status code, message and a DataBean holding two class-grouped student
 * lists, one for students who viewed and one for those who did not.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 浏览/未浏览学生列表返回（按班级分组）
 */
public class CoursewareTeacherSeeListModel {
	private int code;
	private String msg;
	private DataBean data;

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

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * Both lists use CoursewareTeacherSeeClassModel, the group type
		 * CoursewareSeeExpandableAdapter takes, so either list can feed that adapter; each stays
		 * null until set.
		 */
		private List<CoursewareTeacherSeeClassModel> seeList;
		private List<CoursewareTeacherSeeClassModel> noseeList;

		public List<CoursewareTeacherSeeClassModel> getSeeList() {
			return seeList;
		}

		public void setSeeList(List<CoursewareTeacherSeeClassModel> seeList) {
			this.seeList = seeList;
		}

		public List<CoursewareTeacherSeeClassModel> getNoseeList() {
			return noseeList;
		}

		public void setNoseeList(List<CoursewareTeacherSeeClassModel> noseeList) {
			this.noseeList = noseeList;
		}
	}
}
