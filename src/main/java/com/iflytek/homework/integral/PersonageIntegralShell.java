/*
 * Hosts the points-account screen. It places a PersonageIntegralActor in the base layout,
 * registers it, and hands every message to it through handleMessage.
 */
package com.iflytek.homework.integral;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class PersonageIntegralShell extends BaseShellEx
{
	private PersonageIntegralActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState)
	{
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new PersonageIntegralActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

    @Override
	public void onReleaseShell() {
		super.onReleaseShell();
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj)
	{
		// The actor returns false for every message, so this does too.
		return mActor.handleMessage(context, what, obj);
	}
	
}
