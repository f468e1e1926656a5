/*
 * Hosts the login screen. When the launch only brought an existing task to the front, it finishes
 * at once. Otherwise it builds a LoginActor over the base layout, registers it, and starts the
 * analytics config, the HTTP log path and the push client. The back key closes the screen and
 * empties the temp and picture-cache folders, and activity results are passed on to the actor.
 */
package com.iflytek.homework.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class LoginShell extends BaseShellEx {
	private LoginActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// A set FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing instance was reused, so this one
		// finishes and skips all setup below.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		setContentView(R.layout.baselinelayout);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mActor = new LoginActor(this, R.id.baselinelayout);

		registerViewGroup(mActor);

		MobclickAgent.updateOnlineConfig(this);
		Logging.setLogPath(GlobalVariables.getAppRootPath() + "http");
		PushManager.getInstance().initialize(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			FileUtils.deleteAllFiles(new File(GlobalVariables.getTempPath()));
			FileUtils.deleteAllFiles(new File(com.iflytek.homework.photo.FileUtils.picCache));
			ret = true;
			break;
		}
		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mActor stays null when onCreateShell returned early on the brought-to-front check.
		if (mActor != null) {
			mActor.onActivityResult(requestCode, resultCode, data);
		}
	}
}
