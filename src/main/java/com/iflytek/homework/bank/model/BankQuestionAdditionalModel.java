/*
 * Plain mutable holder of three integer fields, each starting at zero and read or replaced only
 * through its getter and setter, with no checks.
 */
package com.iflytek.homework.bank.model;

public class BankQuestionAdditionalModel {
	private int queid=0;
	private int quetype=0;
	private int isneed=0;
	public int getQueid() {
		return queid;
	}
	public void setQueid(int queid) {
		this.queid = queid;
	}
	
	public int getQuetype() {
		return quetype;
	}
	public void setQuetype(int quetype) {
		this.quetype = quetype;
	}
	public int getIsneed() {
		return isneed;
	}
	public void setIsneed(int isneed) {
		this.isneed = isneed;
	}
}
