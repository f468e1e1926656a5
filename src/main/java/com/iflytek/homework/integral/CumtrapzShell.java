/*
 * Hosts the accumulated-points screen: it uses a title-less window, sets the base layout, and
 * registers a CumtrapActor built on its container.
 */
package com.iflytek.homework.integral;

import android.os.Bundle;
import android.view.Window;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class CumtrapzShell extends BaseShellEx {

	private CumtrapActor mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baselinelayout);
		mActor = new CumtrapActor(this,R.id.baselinelayout);
		registerViewGroup(mActor);
		
	}

}
