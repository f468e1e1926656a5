package com.iflytek.elpmobile.utils;

import android.support.multidex.MultiDexApplication;

/**
 * 应用基类：启动时把应用上下文交给NetworkUtils
 */
public class BaseApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		NetworkUtils.onInitContext(this);
	}
}
