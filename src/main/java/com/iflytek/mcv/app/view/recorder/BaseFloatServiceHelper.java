/*
 * Holds three flags for the recording screen's floating question window: showing, question enabled
 * and paused. The flags change only through show, dismiss, stopFloatWindowService, pause, resume
 * and setEnableQuestion. Starting the service, the show anchor and both upload notifications do
 * nothing in this class.
 */
package com.iflytek.mcv.app.view.recorder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 录课界面的悬浮提问窗口助手。基础实现只记录窗口的显示状态和是否允许提问，
 * 不启动悬浮窗服务；有悬浮窗的录课界面提供自己的子类。
 */
public class BaseFloatServiceHelper {
	private boolean mShowing = false;
	private boolean mEnableQuestion = false;
	private boolean mPaused = false;

	public void startFloatWindowService(Context context) {
	}

	public void stopFloatWindowService(Activity activity) {
		// Stopping clears only the showing flag, the same as dismiss. The paused and question
		// flags keep their values.
		mShowing = false;
	}

	public void resume() {
		mPaused = false;
	}

	public void pause() {
		mPaused = true;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show(View anchor) {
		mShowing = true;
	}

	public void dismiss() {
		mShowing = false;
	}

	public void setEnableQuestion(boolean enable) {
		mEnableQuestion = enable;
	}

	public boolean isEnableQuestion() {
		return mEnableQuestion;
	}

	/** 提问图片上传完成后通知悬浮窗 */
	public void sendPicUrl(String uuid, String type, String url, String md5, String width, String height) {
	}

	/** 草稿图片上传完成后通知悬浮窗 */
	public void sendDraftImgUploadFinish(String key, String md5) {
	}
}
