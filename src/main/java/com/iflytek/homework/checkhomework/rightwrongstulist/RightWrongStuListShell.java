/*
 * An activity that sets the shared base layout, creates RightWrongStuListActor on the
 * baselinelayout container with itself as context, and registers it.
 */
package com.iflytek.homework.checkhomework.rightwrongstulist;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class RightWrongStuListShell extends BaseShellEx {

	private RightWrongStuListActor mActor;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new RightWrongStuListActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

}
