/*
 * After the parent's startup, hands this application to NetworkUtils so that helpers such as
 * AppInfoUtils can reach a context.
 */
package com.iflytek.elpmobile.utils;

import com.iflytek.speech.director.XAudioApplication;

/**
 * 应用基类：启动时把应用上下文交给NetworkUtils
 */
public class BaseApplication extends XAudioApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		NetworkUtils.onInitContext(this);
	}
}
