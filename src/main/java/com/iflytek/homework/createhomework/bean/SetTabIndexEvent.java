/*
 * Carries a single mutable tab index, given at construction and changeable later through setIndex.
 */
package com.iflytek.homework.createhomework.bean;

/**
 * 作业中心列表index发送
 */
public class SetTabIndexEvent {
	
	private int mIndex;
	
	public SetTabIndexEvent(int index) {
		mIndex=index;
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public void setIndex(int index) {
		mIndex=index;
	}
}
