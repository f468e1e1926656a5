/*
 * Serializable holder for one homework draft: its id, name and creation time as text, a numeric
 * type, and a voice type that starts at 0. isVolumeType classifies the type against a fixed set of
 * codes.
 */
package com.iflytek.homework.createhomework.bean;

import java.io.Serializable;

public class DraftBean  implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mDraftId;// 草稿id
	private String mDraftName;// 草稿名称
	private String mDraftCreateTime;// 创建时间
	private int type;// 作业类型
	private int voiceType = 0;//作业语音类型
	public void setDraftId(String draftId) {
		mDraftId = draftId;
	}
	public String getDraftId() {
		return mDraftId;
	}
	public void setDraftName(String draftName) {
		mDraftName = draftName;
	}
	public String getDraftName() {
		return mDraftName;
	}
	public void setDraftCreateTime(String draftTime) {
		mDraftCreateTime = draftTime;
	}
	public String getDraftCreateTime() {
		return mDraftCreateTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getVoiceType() {
		return voiceType;
	}
	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}
	
	/**
	 * Type codes that isVolumeType treats as volume; only 6 and 7 match.
	 */
	private static final int[] TYPE_VOLUME = new int[]{6, 7};
	
	/**
	 * Scans TYPE_VOLUME for the current type. For example, type 7 returns true and type 1 returns
	 * false, as does the default type 0.
	 */
	public boolean isVolumeType(){
		final int length = TYPE_VOLUME.length;
		for(int i = 0; i < length; i++){
			if(TYPE_VOLUME[i] == type)
				return true;
		}
		return false;
	}
}
