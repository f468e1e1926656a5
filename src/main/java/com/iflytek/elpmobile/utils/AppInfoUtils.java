/*
 * Reads this app's versionCode and versionName from the package manager, using the application
 * context that NetworkUtils holds.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 当前应用的版本信息
 */
public class AppInfoUtils {

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		Context context = NetworkUtils.getApplicationContext();
		// If that context is not set yet or the lookup fails, the callers return 0 and "" instead.
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
