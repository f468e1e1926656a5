/*
 * A WBPath with an optional PorterDuff draw mode, which is null until set.
 */
package com.iflytek.commonlibrary.module.checkwork.canvas;

import android.graphics.PorterDuff;

public class WBPathEx extends WBPath {
	private PorterDuff.Mode mXferMode = null;
	
	public void setDrawMode(PorterDuff.Mode mode) {
		mXferMode = mode;
	}

	public PorterDuff.Mode getDrawMode() {
		return mXferMode;
	}
}
