/*
 * A Binder that passes homework data and upload cancellation on to two optional delegates set
 * beforehand. Checking info goes to the teacher upload interface, and dowork info and cancellation
 * go to the dowork upload interface. A call made before its delegate is set does nothing.
 */
package com.iflytek.commonlibrary.threads;

import android.os.Binder;

import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.updownload.TeaUploadInterface;
import com.iflytek.commonlibrary.updownload.UploadDoworkInterface;

public class BaseBinder extends Binder{

	private TeaUploadInterface mTeaInter = null;
	private UploadDoworkInterface mUploadDoworkInterface = null;
	
	public void setTeaUploadInterface(TeaUploadInterface teaInter){
		mTeaInter = teaInter;
	}
	
	public void setCheckHwInfo(Object checkHwInfo) {
		if(mTeaInter != null){
			// The argument must be a CheckHwInfo, or this cast throws ClassCastException.
			mTeaInter.setCheckHwInfo((CheckHwInfo)checkHwInfo);
		}
	}
	
	public void setUploadDoworkInterface(UploadDoworkInterface doworkInter ){
		mUploadDoworkInterface = doworkInter;
	}
	
	public void setDoworkInfo(Object doworkInfo) {
		if(mUploadDoworkInterface != null){
			mUploadDoworkInterface.setDoworkInfo((HomeWorkInfoLocal)doworkInfo);
		}
	}
	
	public void cancelWorkUpload(String strHomeWorkId) {
		if(mUploadDoworkInterface != null){
			mUploadDoworkInterface.cancelWorkUpload(strHomeWorkId);
		}
	}
}
