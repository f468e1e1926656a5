/*
 * Activity shell that shows TeaLanLinkActor in the base relative layout.
 */
package com.iflytek.homework.module.lanlink;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

/**
 * 连接界面,进入局域网作业的连接页面
 * 
 * 
 */
public class TeaLanLinkShell extends BaseShellEx {

	private TeaLanLinkActor mActor = null;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baserelativelayout);
		mActor = new TeaLanLinkActor(getContext(), R.id.baserelativelayout);
		registerViewGroup(mActor);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the actor once it exists. The base handling is used only before
		// onCreateShell has created the actor.
		return null != mActor ? mActor.onKeyDown(keyCode, event) : super
				.onKeyDown(keyCode, event);
	}

}
