/*
 * Hosts the student report screen: it sets a base linear layout as content and hands that
 * container to a StuReportActor, which it registers as the shell's view group.
 */
package com.iflytek.homework.resultanalysis;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class StuReportShell extends BaseShellEx {
	private StuReportActor mActor;

	@Override
	public void onCreateShell(Bundle args) {
		super.onCreateShell(args);
		setContentView(R.layout.baselinelayout);
		mActor = new StuReportActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
