/*
 * Holds, unchanged after construction, an image inserted from the network: its address, its
 * rotation and the picker's result Intent, which may be null.
 */
package com.iflytek.mcv.data;

import android.content.Intent;

/**
 * 从网络插入的图片：图片地址、旋转角度和选图界面返回的数据（可为 null）。
 */
public class ImgFromNetPackage {
	private String mUrl;
	private int mRotate;
	private Intent mResultData;

	public ImgFromNetPackage(String url, int rotate, Intent resultData) {
		mUrl = url;
		mRotate = rotate;
		mResultData = resultData;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getRotate() {
		return mRotate;
	}

	public Intent getResultData() {
		return mResultData;
	}
}
