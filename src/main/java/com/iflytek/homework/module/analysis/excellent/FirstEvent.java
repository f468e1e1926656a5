/*
 * Event payload carrying either a position, a flag or a message; each constructor sets only its
 * own field, leaving the others at 0, false or null.
 */
package com.iflytek.homework.module.analysis.excellent;

public class FirstEvent {
	private int mPosition;
	private boolean mFlag = false;
	/**
	 * Set only by the String constructor; there is no setter.
	 */
	private String mMsg;
    public FirstEvent(int position) {
    	mPosition = position;
    }
	public FirstEvent(boolean flag) {
    	mFlag = flag;
    }
	
    public FirstEvent(String msg) {
    	mMsg = msg;
    }
	
	public int getmPosition() {
		return mPosition;
	}
	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}
	
	public boolean ismFlag() {
		return mFlag;
	}
	public void setmFlag(boolean mFlag) {
		this.mFlag = mFlag;
	}
	
	public String getMsg() {
		return mMsg;
	}

	
	
}
