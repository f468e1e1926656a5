package com.iflytek.online.net.model;

/**
 * Fields common to every command of the light-class channel: sortid names the command, target
 * the window it is meant for ("wb", "ppt", ...), type the sender kind.
 */
public class BaseMsgModel {
	private String sortid;
	private String type;
	private String target;

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
