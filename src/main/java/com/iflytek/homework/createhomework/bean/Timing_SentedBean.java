/*
 * Serializable record of a timed or already sent homework, holding its id, name, finish, send and
 * answer-send times, acceptor text, sender type, parent id, a reading-homework flag and voice
 * type. The int type field drives three classifiers against fixed code sets. addTimingAcceptor
 * builds the acceptor text one class at a time.
 */
package com.iflytek.homework.createhomework.bean;

import com.iflytek.homework.model.ClassInfo;

import java.io.Serializable;

public class Timing_SentedBean  implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mTimingId;
	private String mTimingName;
	private String mFinishTime;
	private String mTimingSendTime;
	private String mTimingAnsSendTime;
	private int type;
	/**
	 * Starts as null so that addTimingAcceptor can tell the first class from later ones.
	 */
	private String mTimingAcceptor = null;
	private int mSendertype;
	private boolean isLanHw = false;
	private int voiceType = 0;
	private String mParentid;

	public void setFinishTime(String finishtime) {
		this.mFinishTime = finishtime;
	}

	public String getFinishTime() {
		return mFinishTime;
	}

	public void setTimingId(String timingId) {
		mTimingId = timingId;
	}

	public String getTimingId() {
		return mTimingId;
	}

	public void setTimingName(String hwName) {
		mTimingName = hwName;
	}

	public String getTimingName() {
		return mTimingName;
	}

	public void setTimingSendTime(String timingtime) {
		mTimingSendTime = timingtime;
	}

	public String getTimingSendTime() {
		return mTimingSendTime;
	}

	public void setTimingAnsTime(String timingAnsTime) {
		mTimingAnsSendTime = timingAnsTime;
	}

	public String getTimingAnsTime() {
		return mTimingAnsSendTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isLanHw() {
		return isLanHw;
	}

	public void setLanHw(boolean isLanHw) {
		this.isLanHw = isLanHw;
	}
	
	public int getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}

	public String getTimingAcceptor() {
		return mTimingAcceptor;
	}

	public void setTimingAcceptor(String mTimingAcceptor) {
		this.mTimingAcceptor = mTimingAcceptor;
	}

	/**
	 * Appends one receiving class to the acceptor text, names joined by commas.
	 */
	public void addTimingAcceptor(ClassInfo classInfo) {
		String name = classInfo.getClassName();
		// The first name is stored alone and each later name follows a comma. Adding "A" and then
		// "B" gives "A,B". If setTimingAcceptor stored an empty string first, the result would
		// start with a comma, as in ",B".
		mTimingAcceptor = mTimingAcceptor == null ? name : mTimingAcceptor + "," + name;
	}

	public int getmSendertype() {
		return mSendertype;
	}

	public void setmSendertype(int mSendertype) {
		this.mSendertype = mSendertype;
	}

	public String getmParentid() {
		return mParentid;
	}

	public void setmParentid(String mParentid) {
		this.mParentid = mParentid;
	}

	/**
	 * Fixed type codes: 1 for bank card, 6 and 7 for volume, 2, 4 and 5 for electronic. The
	 * default type 0 falls in none of them.
	 */
	private static final int TYPE_BANK_CARD = 1; 
	private static final int[] TYPE_VOLUME = new int[]{6, 7};
	private static final int[] TYPE_ELECTRONIC = new int[]{2, 4, 5};
	
	/**
	 * Linear scan of TYPE_VOLUME. Type 6 returns true and type 5 returns false.
	 */
	public boolean isVolumeType() {
		final int length = TYPE_VOLUME.length;
		for(int i = 0; i < length; i++) {
			if(TYPE_VOLUME[i] == type)
				return true;
		}
		return false;
	}
	
	/**
	 * Linear scan of TYPE_ELECTRONIC. Type 4 returns true and type 6 returns false.
	 */
	public boolean isElectronicType() {
		final int length = TYPE_ELECTRONIC.length;
		for (int i = 0; i < length; i++) {
			if(TYPE_ELECTRONIC[i] == type)
				return true;
		}
		return false;
	}
	
	/**
	 * Only type 1 counts as bank card, so no type code is both bank card and one of the
	 * array-based kinds.
	 */
	public boolean isBankCardType() {
		return type == TYPE_BANK_CARD;
	}
}
