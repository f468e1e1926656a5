/*
 * Hosts the teacher's view of a student report: it sets a container layout and hands it to
 * StuReportForAdviserActor, registered with the shell.
 */
package com.iflytek.homework.achievement;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

/**
 * 老师给学生做的报告查看页面
 *
 */
public class StuReportForAdviserShell extends BaseShellEx {

	/**
	 * 核心布局控件
	 */
	private StuReportForAdviserActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		// The actor is created after setContentView so the container id exists in the view
		// hierarchy.
		mActor = new StuReportForAdviserActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
