/*
 * Activity that hosts a QueStudentListActor on its base layout and passes each activity result to
 * it before the default handling, so the actor can refresh after answer preview closes.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class QueStudentListShell extends BaseShellEx {

	private QueStudentListActor mActor;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor=new QueStudentListActor(this,R.id.baselinelayout);
		registerViewGroup(mActor);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(mActor != null){
			mActor.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
