/*
 * Plain reply holder: a code string and a message string, each read and written through its own
 * getter and setter.
 */
package com.iflytek.mcv.model;

/**
 * 接口的通用返回：code 为 "1" 表示成功，msg 为提示信息。
 */
public class ReturnType {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
