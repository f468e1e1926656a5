/*
 * Lazily creates one shared ScreenShotHelper on first request and returns that same instance on
 * every later call.
 */
package com.iflytek.homework.director;

import com.iflytek.mcv.app.view.media.ScreenShotHelper;

public class ScreenShotSingleton {

	private static ScreenShotHelper mScreenShotHelper = null;

	public static ScreenShotHelper getInstance() {
		if (null == mScreenShotHelper) {
			mScreenShotHelper= new ScreenShotHelper();
		}
		return mScreenShotHelper;
	}

}
