/*
 * Bound service that starts one UploadQuickInfoThread in onCreate and hands out a QuickBinder
 * wired to it, so clients can queue uploads and ask about remark status. onDestroy stops the
 * worker.
 */
package com.iflytek.homework.upload.helpers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UploadQuickService extends Service {

	public static final String ACTION = "com.iflytek.homework.upload.helpers.UploadQuickService";

	private QuickBinder mMyBinder = null;
	private UploadQuickInfoThread mThread = null;

	@Override
	public void onCreate() {
		if (mMyBinder == null) {
			mMyBinder = new QuickBinder();
		}

		if (mThread == null) {
			mThread = new UploadQuickInfoThread(getBaseContext());
		}
		mThread.start();
		// The binder is wired after the thread starts; onBind returns this same binder to every
		// client.
		mMyBinder.setUploadQuickInterface(mThread.getInterface());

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
