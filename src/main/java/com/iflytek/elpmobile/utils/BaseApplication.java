package com.iflytek.elpmobile.utils;

import android.app.Application;

/**
 * 应用基类：启动时把应用上下文交给NetworkUtils
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		NetworkUtils.onInitContext(this);
	}
}
