/*
 * Activity shell that sets the base layout, creates a CommentActor inside it, registers it, and
 * passes every handleMessage call to that actor.
 */
package com.iflytek.homework.mcv.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

/**
 * 作业评讲评论
 */
public class CommentShell extends BaseShellEx {
	
	private CommentActor mActor = null;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);

		setContentView(R.layout.baselinelayout);

		mActor = new CommentActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

	@Override
	public boolean handleMessage(Context context, int what, Object action) {
		// This always answers false, because CommentActor.handleMessage returns false for every
		// message.
		return mActor.handleMessage(context, what, action);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
