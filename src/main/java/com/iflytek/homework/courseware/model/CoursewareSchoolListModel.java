/*
 * Mirrors a list response as status code, message and a DataBean payload; DataBean pairs allcount
 * with a list of CoursewareSchoolModel items.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 校本课件列表返回
 */
public class CoursewareSchoolListModel {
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
		private int allcount;
		/**
		 * Unset fields keep Java defaults, so data stays null until setData is called and callers
		 * check it before iterating.
		 */
		private List<CoursewareSchoolModel> data;

		public int getAllcount() {
			return allcount;
		}

		public void setAllcount(int allcount) {
			this.allcount = allcount;
		}

		public List<CoursewareSchoolModel> getData() {
			return data;
		}

		public void setData(List<CoursewareSchoolModel> data) {
			this.data = data;
		}
	}
}
