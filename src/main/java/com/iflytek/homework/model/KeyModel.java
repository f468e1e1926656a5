package com.iflytek.homework.model;

/**
 * 筛选项：code为提交给服务器的值，value为显示的文字
 */
public class KeyModel {
	private String code;
	private String value;

	public KeyModel() {
	}

	public KeyModel(String code, String value) {
		this.code = code;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
