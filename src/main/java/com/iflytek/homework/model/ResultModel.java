/*
 * Generic response holder whose data is kept as a raw string, leaving any further parsing to the
 * caller.
 */
package com.iflytek.homework.model;

/**
 * 通用接口返回：code为1表示成功
 */
public class ResultModel {
	private int code;
	private String msg;
	private String data;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
