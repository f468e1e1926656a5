/*
 * Holds three strings, a key, a policy and a signature, each with a plain setter and getter and
 * null until set; UploadInfo keeps a list of these.
 */
package com.iflytek.homework.model;

public class SignatureInfo {
	
	private String mKey;
	
	private String mPolicy;
	
	private String mSignature;
		
	public void setPolicy(String policy) {
		this.mPolicy = policy;
	}
	
	public String getPolicy() {
		return mPolicy;
	}
	
	public void setSignature(String signature) {
		this.mSignature = signature;
	}
	
	public String getSignature() {
		return mSignature;
	}
	
	public void setKey(String key) {
		this.mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}
}
