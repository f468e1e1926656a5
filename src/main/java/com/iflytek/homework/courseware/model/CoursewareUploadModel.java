/*
 * Mirrors an upload response of status code, message and a DataBean holding one docid string.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 课件上传结果返回，data.docid 为新课件ID
 */
public class CoursewareUploadModel {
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
		 * Read through getData().getDocid(); getData() returns null until setData is called, so
		 * check it first.
		 */
		private String docid;

		public String getDocid() {
			return docid;
		}

		public void setDocid(String docid) {
			this.docid = docid;
		}
	}
}
