/*
 * Mirrors a list response of status code, message and a DataBean pairing total with listResult, a
 * list of CoursewareWebModel items.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 云课件列表返回
 */
public class CoursewareWebListModel {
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
		 * Stored apart from listResult.size(); nothing here checks that the two agree.
		 */
		private int total;
		private List<CoursewareWebModel> listResult;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<CoursewareWebModel> getListResult() {
			return listResult;
		}

		public void setListResult(List<CoursewareWebModel> listResult) {
			this.listResult = listResult;
		}
	}
}
