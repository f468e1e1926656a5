/*
 * An activity that sets the shared base layout, builds QuizStudentsListActor on the baselinelayout
 * container with itself as context, and registers that actor.
 */
package com.iflytek.homework.checkhomework.rightwrongstulist;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

/**
 *      提问学生名单界面
 */
public class QuizStudentsListShell extends BaseShellEx {
	private QuizStudentsListActor mActor;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new QuizStudentsListActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

}
