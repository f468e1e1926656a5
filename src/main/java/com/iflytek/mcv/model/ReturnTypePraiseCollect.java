/*
 * Holds a service reply made of a code, a message and a PraiseCollect payload; all three fields
 * are set and read only through plain accessors.
 */
package com.iflytek.mcv.model;

/**
 * 点赞/收藏/是否看懂状态接口的返回：code 为 "1" 表示成功，data 为状态。
 */
public class ReturnTypePraiseCollect {
	private String code;
	private String msg;
	private PraiseCollect data;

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

	public PraiseCollect getData() {
		return data;
	}

	public void setData(PraiseCollect data) {
		this.data = data;
	}
}
