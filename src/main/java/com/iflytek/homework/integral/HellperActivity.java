/*
 * Hosts the help screen. It sets the base layout, places a HellperActor in its container and
 * registers it. handleMessage returns false for every message.
 */
package com.iflytek.homework.integral;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class HellperActivity extends BaseShellEx {
	private HellperActor mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new HellperActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);

	}

	@Override
	public void onReleaseShell() {
		super.onReleaseShell();
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj)
	{
		return false;
	}

}
