/*
 * Activity shell for the upload list: it installs HomeworkStudentUploadActor, binds an upload
 * service and routes messages between them. Teachers bind one service. Students bind one of two,
 * chosen by whether LAN room info is present. Message 1052 passes its CheckHwInfo to the service's
 * binder, and every other message goes to the actor. The service is unbound in onDestroy.
 */
package com.iflytek.commonlibrary.module.checkwork.uploadlist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.threads.BaseBinder;

//学生作业批改上传进度表
public class HomeworkStudentUploadShell extends BaseShellEx
{	
	
	
	/**
	 * Set when the service connects. While it is null, 1052 messages are dropped without reaching
	 * a service.
	 */
	private BaseBinder mUpLoadBinder = null;
	
	private HomeworkStudentUploadActor mActor = null;

	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {		
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		
		if(null == mActor)
		{
			mActor = new HomeworkStudentUploadActor(HomeworkStudentUploadShell.this,R.id.baselinelayout);
		}
		registerViewGroup(mActor);
		Log.e("-------upload-------", "bindservice");
		
		
		
		// Whichever service is bound reports through conn, which stores its binder.
		if(GlobalVariables.getCurrentUserInfo().isTeacher()){
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.iflytek.homework", "com.iflytek.homework.checkhomework.TeaCheckHwUploadService"));
			intent.setPackage(getPackageName());
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}else{
			if(GlobalVariables.getLanRoomInfo()==null){
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.iflytek.studenthomework", "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
				intent.setPackage(getPackageName());
				bindService(intent, conn, Context.BIND_AUTO_CREATE);
			}else{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.iflytek.studenthomework", "com.iflytek.studenthomework.service.LanStuCheckHwUploadService"));
				intent.setPackage(getPackageName());
				bindService(intent, conn, Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	@Override
	public boolean handleMessage(Context context, int what, Object obj)
	{
		// After the binder call, 1052 falls through to super.handleMessage. Other messages return
		// the actor's result and skip super, unless no actor exists.
		if(what == 1052)
		{
			if(obj != null && mUpLoadBinder != null){
				mUpLoadBinder.setCheckHwInfo((CheckHwInfo)obj);
			}
		}else{
			if(mActor != null){
				return mActor.handleMessage(context, what, obj);
			}
		}
		
		return super.handleMessage(context, what, obj);
	}
	
	ServiceConnection conn = new ServiceConnection() 
	{
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			if(service != null)
			{
				// The binder is cast directly, so the service must run in this process and return
				// a BaseBinder.
				mUpLoadBinder = (BaseBinder)service;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unbindService(conn);
	}
}
