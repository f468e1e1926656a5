/*
 * Application base that keeps a static reference to itself.
 */
package com.iflytek.speech.director;

import android.support.multidex.MultiDexApplication;

/**
 * 语音模块的Application,保存全局实例供网络请求取得应用上下文。
 * 应用的Application需要继承它(经由 BaseApplication),否则 getInstance() 为 null
 */
public class XAudioApplication extends MultiDexApplication {
	private static XAudioApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only once onCreate runs; until then getInstance returns null.
		sInstance = this;
	}

	public static XAudioApplication getInstance() {
		return sInstance;
	}
}
