package com.iflytek.speech.director;

import android.app.Application;

/**
 * 语音模块的Application,保存全局实例供网络请求取得应用上下文
 */
public class XAudioApplication extends Application {
	private static XAudioApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static XAudioApplication getInstance() {
		return sInstance;
	}
}
