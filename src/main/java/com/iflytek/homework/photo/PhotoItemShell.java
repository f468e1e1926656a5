/*
 * Activity shell that puts PhotoItemActor into the base layout and registers it. It forwards
 * onPause to stop any playing audio, and clears the pager's drawing cache before returning the
 * base drawing cache.
 */
package com.iflytek.homework.photo;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class PhotoItemShell extends BaseShellEx {
	private PhotoItemActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new PhotoItemActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

	@Override
	public void onPause() {
		super.onPause();
		mActor.pause();
	}

	@Override
	public Bitmap getDrawingCache(Bitmap bm) {
		mActor.destroyDrawingCache();
		return super.getDrawingCache(bm);

	}

}
