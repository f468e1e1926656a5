/*
 * Runs a background loop that, once a minute, reads a millisecond time value stored in the INI
 * settings under the systime key, logs it as "yyyy-MM-dd HH:mm" to http.txt under the app root,
 * and writes it back advanced by 60000 ms. The stored value moves forward only through these
 * passes, not from the device clock. The thread is its own uncaught-exception handler and
 * re-enters run() up to MAXCOUNT times. onDestroy sets the volatile flag that ends the loop.
 */
package com.iflytek.commonlibrary.threads;

import android.content.Context;
import android.util.Log;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;

/**
 * 每分钟记录一次本地保存的系统时间，并将其累加一分钟后写回
 * 
 */
public class TimeThread extends Thread implements Thread.UncaughtExceptionHandler{

	public static final int MAXCOUNT = 5;	//程序自动挂掉时，尝试重启的次数
	private static final String NAME = "TimeThread";
	private int mCount = 0;	//记录程序自挂，重新启动的次数
	private volatile boolean isStopThread = false; //服务线程是否停止的标志位
	private Context mContext = null;
	
	public TimeThread(Context context){
		super();
		setName(NAME);
		mContext = context;
		setUncaughtExceptionHandler(this);
	}
	
	@Override
	public void run() {
		while(!isStopThread){
			try {
				updateTime();
				// An interrupt during the sleep only prints the trace; the loop keeps going until
				// onDestroy sets the flag.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void uncaughtException(Thread arg0, Throwable e) {
		Log.e("---------upload---------", "thread is crash count:" + mCount);
		// mCount is never reset, so there are at most MAXCOUNT re-entries over the thread's life;
		// after that the handler returns and the thread ends.
		if(mCount < MAXCOUNT){
			mCount++;
			try {
				run();
			} catch (Throwable t) {
				uncaughtException(arg0, t);
			}
		}
	}
	
	private void updateTime(){
		// A missing key yields "0", so the first pass logs epoch zero; a non-numeric stored value
		// throws NumberFormatException, which ends the loop and goes to uncaughtException.
		Long systime = Long.parseLong(IniUtils.getString(mContext.getResources().getString(R.string.systime), "0"));
		String time = CommonUtils.getStringDate(systime, "yyyy-MM-dd HH:mm");
		Logging.setLogPath(GlobalVariables.getAppRootPath() + "http.txt");
		Logging.writeLog("--------TIME--------" + time);
		systime += 60000;
		IniUtils.putString(mContext.getResources().getString(R.string.systime), String.valueOf(systime));
	}
	
	public void onDestroy(){
		isStopThread = true;
	}

}
