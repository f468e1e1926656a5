/*
 * Hosts the answer preview screen by setting the base linear layout as content, creating an
 * AnswerPreviewActor on that container and registering it with the shell.
 */
package com.iflytek.commonlibrary.module.answerpreview;

import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/** 作业成果预览---Shell */
public class AnswerPreviewShell extends BaseShellEx{
	private AnswerPreviewActor mActor;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new AnswerPreviewActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

}
