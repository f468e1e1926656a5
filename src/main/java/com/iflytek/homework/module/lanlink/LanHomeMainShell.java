/*
 * Activity shell that hosts LanHomeMainActor in the base relative layout and forwards messages and
 * key presses to it.
 */
package com.iflytek.homework.module.lanlink;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LanHomeMainShell extends BaseShellEx {


	private LanHomeMainActor mActor = null;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baserelativelayout);
		mActor = new LanHomeMainActor(getContext(), R.id.baserelativelayout);
		registerViewGroup(mActor);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared ImageLoader instance when this screen is destroyed.
		ImageLoader.getInstance().stop();
	}

	@Override
	public boolean handleMessage(Context c, int what, Object obj) {
		if (null != mActor) {
			mActor.handleMessage(c, what, obj);
		}
		// Reports every message as handled, even before the actor exists.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mActor.onKeyDown(keyCode, event);
		// Returns false whatever the actor did with the key.
		return false;
	}
}
