/*
 * Stores praise and collection flags as 0 or 1 ints behind boolean accessors, plus an int
 * understanding type passed through unchanged.
 */
package com.iflytek.homework.model;

/**
 * 点赞和收藏bean
 */
public class PraiseCollect {

	/**
	 * 是否点赞：0-否，1-是
	 */
	private int isPraise;

	/**
	 * Only exactly 1 reads as true; a fresh object holds 0, so both flags start false.
	 */
	public boolean isPraise() {
		return isPraise == 1 ? true : false;
	}

	public void setPraise(boolean bPrisee) {
		isPraise = bPrisee ? 1 : 0;
	}

	public boolean isCollection() {
		return isCollection == 1 ? true : false;
	}

	public void setCollection(boolean bCollection) {
		isCollection = bCollection ? 1 : 0;
	}

	/**
	 * 是否收藏：0-否，1-是
	 */
	private int isCollection;
	
	/**
	 * 理解类型
	 */
	private int understandtype;

	public int getUnderstandtype() {
		return understandtype;
	}

	public void setUnderstandtype(int understandtype) {
		this.understandtype = understandtype;
	}

}
