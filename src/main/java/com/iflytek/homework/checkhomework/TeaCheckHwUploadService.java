/*
 * Android service that starts one check-upload thread when created, gives bound clients that
 * thread's interface through a binder, and tells the thread to stop when destroyed.
 */
package com.iflytek.homework.checkhomework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.threads.UpLoadCheckInfosThread;

/**
 * 教师端批改作业上传服务
 */
public class TeaCheckHwUploadService extends Service {
	public static final String ACTION = "com.iflytek.homework.checkhomework.TeaCheckHwUploadService";
	private BaseBinder mMyBinder = null;
	private UpLoadCheckInfosThread mThread = null;

	@Override
	public void onCreate() {
		if (mMyBinder == null) {
			mMyBinder = new BaseBinder();
		}
		if (mThread == null) {
			mThread = new UpLoadCheckInfosThread(getBaseContext(), false);
		}
		mThread.start();
		// Set during onCreate, before any onBind can return the binder, so clients always receive
		// it with the interface attached.
		mMyBinder.setTeaUploadInterface(mThread.getInterface());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			mThread.onDestroy();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMyBinder;
	}
}
