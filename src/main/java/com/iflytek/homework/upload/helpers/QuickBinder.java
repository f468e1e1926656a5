/*
 * Binder given to clients of the upload service. It forwards calls to the UploadQuickInterface the
 * service sets, normally the upload thread; until one is set, calls do nothing and the check
 * returns false.
 */
package com.iflytek.homework.upload.helpers;

import android.os.Binder;

import com.iflytek.homework.checkhomework.quickpreview.UploadQuickInterface;
import com.iflytek.homework.model.UploadQuickInfo;

public class QuickBinder extends Binder {

	private UploadQuickInterface mTeaInter = null;

	public QuickBinder() {
	}

	public void setUploadQuickInterface(UploadQuickInterface inter) {
		mTeaInter = inter;
	}

	/**
	 * The object must be an UploadQuickInfo, or the cast throws ClassCastException.
	 */
	public void setCheckHwInfo(Object object) {
		if (mTeaInter != null) {
			mTeaInter.setQuickInfo((UploadQuickInfo) object);
		}
	}

	/**
	 * 检测当前批改点评是否完成
	 */
	public boolean checkQuickCorrectRemarkIsUploadFinished(String url) {
		boolean isFinished = false;
		if (mTeaInter != null) {
			isFinished = mTeaInter.checkQuickCorrectRemarkIsUploadFinished(url);
		}
		return isFinished;
	}

}
