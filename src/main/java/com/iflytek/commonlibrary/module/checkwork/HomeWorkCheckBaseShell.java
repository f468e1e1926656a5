/*
 * Hosts the homework-checking screen as a landscape activity. It picks a by-question or by-student
 * actor, copies the recognition data file from assets when it is absent, and binds an upload
 * service chosen by role and LAN state. The resulting binder is passed to the actor once it
 * connects. The actor also receives message 274, the back key, saved and restored state, activity
 * results and drawing-cache captures, so mActor must be set before any of these arrive.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class HomeWorkCheckBaseShell extends BaseShellEx {
	private HomeWorkCheckBaseActor mActor;
	/**
	 * Configuration key read through IniUtils to choose the checking mode.
	 */
	private final String METHOD = "correctmethod";// 批改方式配置项
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		// Set here so the actor's message 274 handling can confirm that this activity is current.
		GlobalVariables.mCurrentActivity = this;
		copyRecognitionFile();
		// Non-students whose configured method is nonzero get by-question checking; students and
		// the default setting get by-student checking.
		if (!GlobalVariables.getCurrentUserInfo().isStudent()&&IniUtils.getInt(METHOD, 0)!=0) {
			mActor = new CheckQuestionModelActor(this, R.id.baselinelayout);// 创建界面Actor(按题批改)
		}else {
			mActor = new CheckStudentModelActor(this, R.id.baselinelayout);// 创建界面Actor(按学生批改)
		}
		registerViewGroup(mActor);// 注册Actor
		Log.e("-------hwcheck-------", "bindservice");
		// Teachers bind the teacher upload service. Students bind the LAN service when LAN room
		// info exists and the regular one otherwise, always through the same conn.
		if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.iflytek.homework",
					"com.iflytek.homework.checkhomework.TeaCheckHwUploadService"));
			intent.setPackage(getPackageName());
			
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} else {
			if (GlobalVariables.getLanRoomInfo() == null) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.iflytek.studenthomework",
						"com.iflytek.studenthomework.service.StuCheckHwUploadService"));
				intent.setPackage(getPackageName());
				
				bindService(intent, conn, Context.BIND_AUTO_CREATE);
			}else {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.iflytek.studenthomework",
						"com.iflytek.studenthomework.service.LanStuCheckHwUploadService"));
				intent.setPackage(getPackageName());
				
				bindService(intent, conn, Context.BIND_AUTO_CREATE);
			}
		} 
		
	}
	
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The actor has no upload binder until this callback runs.
			if (mActor != null) {
				mActor.setUpLoadBinder((BaseBinder) service);
			}
		}
		
	};

	@Override
	protected void setRequestedOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}
	
	private void copyRecognitionFile(){
		String fpath = GlobalVariables.getRecognitionPath();
		File file = new File(fpath);
		// The file is copied only when it is missing or empty, so later launches reuse the
		// existing copy.
		if (!file.exists() || file.length()<=0) {
			FileUtils.copyFileFromAssest(this, "recognition/gmm_cnn_20160406.dat", fpath);
		}
	}

	/**
	 * 处理消息
	 */
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		boolean isConsumed = true;
		// Only message 274 is forwarded. Every other message is reported as consumed (true)
		// without any action.
		if (what == 274 && mActor != null) {
			Message message = new Message();
			message.what = what;
			message.obj = obj;
			isConsumed = mActor.handleMsg(message);
		}
		return isConsumed;

	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean flag = true;
		// Back is routed to the actor's clickBack and returns false instead of going through the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mActor.clickBack();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("-------hwcheck-------", "unbindservice");
		// Cleared before unbinding, so the actor stops accepting message 274 once this activity is
		// gone.
		GlobalVariables.mCurrentActivity = null;
		unbindService(conn);
		ImageLoader.getInstance().stop();
	}

	/**
	 * 保存变量到实例数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mActor.mVarManager.onSaveInstanceState(outState);
	}

	/**
	 * 从实例数据恢复变量
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mActor.mVarManager.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Bitmap getDrawingCache(Bitmap bm) {
		// The current TouchView is reset to white and its drawing destroyed before the capture,
		// and the actor then receives the captured bitmap.
		destroyDrawingCache();
		Bitmap bitmap = super.getDrawingCache(bm);
		mActor.onDrawingCache(bitmap);
		return bitmap;
	}

	private void destroyDrawingCache() {
		TouchView tv = getCurrentTouchView();
		if (tv != null) {
			tv.setBackgroundColor(Color.WHITE);
			tv.destroyDrawing();
		}
	}

	private TouchView getCurrentTouchView() {
		View view = null;
		try {
			// Expects the switcher's current page to be a RelativeLayout whose first child may be
			// a TouchView; any exception, such as a failed cast, leaves view null.
			view = ((RelativeLayout) mActor.mVarManager.mSwitcher
					.getCurrentView()).getChildAt(0);
		} catch (Exception e) {
		}
		if (view != null && view instanceof TouchView) {
			view = (TouchView) view;
		} else {
			view = null;
		}
		return (TouchView) view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The actor sees the result before the base class does.
			mActor.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
