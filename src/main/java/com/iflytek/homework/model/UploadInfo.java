/*
 * Pairs a bucket name with a list of SignatureInfo entries that addSignature appends in call
 * order; getSignatures returns that live list, which starts empty.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class UploadInfo {
	
	private String mBuckName;
	
	private List<SignatureInfo> mSignatures = new ArrayList<SignatureInfo>();
	
	public void setBuckName(String buckName) {
		this.mBuckName = buckName;
	}
	
	public String getBuckName() {
		return mBuckName;
	}
	
	public void addSignature(SignatureInfo signature) {
		mSignatures.add(signature);
	}
	
	public List<SignatureInfo> getSignatures() {
		return mSignatures;
	}
}
