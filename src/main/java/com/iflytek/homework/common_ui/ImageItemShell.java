/*
 * Hosts an ImageItemActor in the baselinelayout container and forwards onPause to it.
 */
package com.iflytek.homework.common_ui;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class ImageItemShell extends BaseShellEx {
	private ImageItemActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new ImageItemActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

	@Override
	public void onPause() {
		super.onPause();

		// mActor is set only in onCreateShell, which must have run before this pause.
		mActor.pause();
	}
}
