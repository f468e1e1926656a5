/*
 * Activity shell for lesson playback. It sets a container layout, creates an AnimaMcvPlayActor
 * bound to that container's id, and registers it as the view group.
 */
package com.iflytek.homework.mcv.question;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class AnimaMcvPlayShell extends BaseShellEx{
	private AnimaMcvPlayActor mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		
		// 这里设置一下布局文件
		setContentView(R.layout.baselinelayout);
		
		// 这里把容器ID传进去
		mActor = new AnimaMcvPlayActor(this, R.id.baselinelayout);
		// 注册视图
		registerViewGroup(mActor);
	}
	
}
