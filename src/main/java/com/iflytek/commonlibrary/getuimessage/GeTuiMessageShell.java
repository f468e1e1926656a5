/*
 * Hosts the message screen by setting a container layout, building a GeTuiMessageActor on that
 * container id and registering it with the base shell.
 */
package com.iflytek.commonlibrary.getuimessage;

import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class GeTuiMessageShell extends BaseShellEx
{
	private GeTuiMessageActor mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState)
	{
		super.onCreateShell(savedInstanceState);
		
		setContentView(R.layout.baselinelayout);
		mActor = new GeTuiMessageActor(this, R.id.baselinelayout);
		this.registerViewGroup(mActor);
	}

	
	@Override
	public void onDestroy() {	
		super.onDestroy();
	}
}
