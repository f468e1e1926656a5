/*
 * Activity that hosts an AnswerDetailActor in its baselinelayout container and forwards onPause so
 * music started from the report grid stops playing.
 */
package com.iflytek.commonlibrary.module.answerpreview.detail;

import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * 学生答案预览
 */
public class AnswerDetailShell extends BaseShellEx {
	private AnswerDetailActor mActor = null;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new AnswerDetailActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mActor.pause();
	}
}
