/*
 * Captures the window of the resumed top-level activity as a bitmap at a paced interval on a
 * Handler. It feeds each bitmap to a media encoder service, and the nested helper forwards the
 * encoded frames in chunks to a bound remote service. Lifecycle callbacks track which activity to
 * capture, and the service connection hands the remote interface to the helper. startService
 * creates the Handler and helper, schedules the first run, then pauses. When a run pushes nothing,
 * it reschedules itself through the sink until stopService sets the stop flag.
 */
package com.iflytek.mcv.app.view.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.entity.BaseActivity;
import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.mcv.data.controller.ProxyDirector;

public class ScreenShotHelper {
	
	/**
	 * Schedules the next capture; passed along with each bitmap to the encoder service.
	 */
	public static interface IScreenShot_Sink {
		void post();
	}
	
	/**
	 * Action key that tags the stream in Open, startVideoSender and every sent item.
	 */
	public static String ACTION_SCREEN_SHOT = "remote_desktop_and";
	/**
	 * Lower bound in milliseconds for the delay between captures.
	 */
	private static final int MIN_POST_TIME = 70;
	
	@SuppressLint("NewApi")
	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity arg0, Bundle arg1) {
		}
		@Override
		public void onActivityDestroyed(Activity arg0) {
		}
		@Override
		public void onActivityPaused(Activity activity) {
			// Clears the field only if it still holds this activity, so a late pause cannot wipe
			// an activity that resumed after it.
			synchronized(mActivityLifecycleCallbacks){
				if(mCurrentActivity == activity){
					mCurrentActivity = null;
				}
			}
		}
		@Override
		public void onActivityResumed(Activity activity) {
			synchronized(mActivityLifecycleCallbacks){
				// Activities with a parent are skipped, so the tracked activity is always a
				// top-level one.
				if( activity.getParent() == null ){
					mCurrentActivity = activity;
				}
			}
		}
		@Override
		public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
		}
		@Override
		public void onActivityStarted(Activity arg0) {
		}
		@Override
		public void onActivityStopped(Activity arg0) {
		}
	};
	/**
	 * Written by the lifecycle callbacks and read by the capture runnable, both under the
	 * callbacks object's monitor.
	 */
	private Activity mCurrentActivity = null;
	private Activity getCurrentActivity(){
		synchronized(mActivityLifecycleCallbacks){
			return mCurrentActivity;
		}
	}
	public Application.ActivityLifecycleCallbacks getLifecycleCallbacks(){
		return mActivityLifecycleCallbacks;
	}
	
	private IMircoService mRemoteService = null;
	private ServiceConnection mRemoteConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The helper may not exist yet; startService passes the stored interface when it
			// creates one.
			mRemoteService = IMircoService.Stub.asInterface(service);
			if( mScreenVideoHelper != null ){
				mScreenVideoHelper.setService(mRemoteService);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mRemoteService = null;
			if( mScreenVideoHelper != null ){
				mScreenVideoHelper.setService(mRemoteService);
			}
		}
	};	
	
	/**
	 * When true, pushShot skips capturing; pause()/resume() and the periodic liveness check both
	 * write it.
	 */
	private boolean mIsPause = false;
	/**
	 * When true, the sink stops scheduling further runs.
	 */
	private boolean mIsStop = false;
	private Handler mHandler = null;
	private ScreenVideoHelper mScreenVideoHelper = null;
	private Runnable mShotRunnable = new Runnable() {
		// Counts runs so liveness is checked on runs 0, 10, 20 and so on, starting with the very
		// first.
		private int mExecCount = 0;
		@Override
		public void run() {
			Activity a = getCurrentActivity();
			// With no resumed activity, or one that is finishing, nothing is pushed and the run
			// reschedules itself.
			boolean isPost = a != null && !a.isFinishing() ? pushShot(a) : false;
			if (!isPost) {
				mShotHandler.post();
			}
			if (mScreenVideoHelper != null && mExecCount++ % 10 == 0) {
				// Overrides pause() and resume(): a dead remote connection pauses capture and a
				// live one resumes it.
				mIsPause = !mScreenVideoHelper.isConnectionLive();
			}
		}
		private boolean pushShot(Activity a){
			// The encoder is opened lazily, sized from the first captured bitmap.
			if (!mIsPause && mScreenVideoHelper.isConnectService()) {
				Bitmap bm = screenShot(a);
				if (bm != null) {
					if (mScreenVideoHelper.isOpen() == false) {
						mScreenVideoHelper.Open(bm.getWidth(), bm.getHeight(), ACTION_SCREEN_SHOT, "desktop");
					}
					return mScreenVideoHelper.pushData(bm, mShotHandler);
				}
			}
			return false;
		}
	};
	private IScreenShot_Sink mShotHandler = new IScreenShot_Sink() {
		@Override
		public void post() {
			if (mIsStop == false) {
				// Delay is the frame interval minus the time since the last capture began. At
				// frame rate 8 the interval is 125 ms: 40 ms elapsed leaves 85 ms, while 60 ms
				// elapsed gives 65, which is raised to 70.
				long tm = 1000 / mScreenVideoHelper.getFrameRate() - (System.currentTimeMillis() - mLastTm);
				if( tm < MIN_POST_TIME ){
					tm = MIN_POST_TIME;
				}
				mHandler.postDelayed(mShotRunnable, tm);
				ManageLog.D("dsks", "post, time: " + tm + ", wait: " + (System.currentTimeMillis() - mLastTm));
			}
		}
	};
	
	
	/**
	 * Creates the Handler on the calling thread, which therefore needs a Looper. pause() runs
	 * before the posted first run, so capture starts paused until resume() or the liveness check
	 * clears it.
	 */
	public void startService() {
		mIsStop = false;
		mHandler = new Handler();
		mScreenVideoHelper = new ScreenVideoHelper();
		mScreenVideoHelper.setService(mRemoteService);
		mHandler.post(mShotRunnable);
		pause();
	}
	
	public void stopService() {
		// Setting the flag first stops a later sink post from rescheduling; removeCallbacks drops
		// any run already queued.
		mIsStop = true;
		if( mHandler != null ){
			mHandler.removeCallbacks(mShotRunnable);
		}
		if( mScreenVideoHelper != null ){
			mScreenVideoHelper.Close();
		}
	}
	
	public void pause() {
		mIsPause = true;
	}
	
	public void resume() {
		mIsPause = false;
	}
	
	public void connectService(Context context){
		Intent intent = new Intent();
		ComponentName component = new ComponentName("com.oosic.apps.iemaker", "com.iflytek.mcv.service.MircoService");
		intent.setComponent(component);
		// Starting the service as well as binding it lets the service outlive this binding; the
		// interface arrives in onServiceConnected.
		context.startService(intent);
		context.bindService(intent, mRemoteConnection, Context.BIND_NOT_FOREGROUND);
	}
	public void disconnectService(Context context){
		Intent intent = new Intent();
		ComponentName component = new ComponentName("com.oosic.apps.iemaker", "com.iflytek.mcv.service.MircoService");
		intent.setComponent(component);
		context.stopService(intent);
		context.unbindService(mRemoteConnection);
	}

	/**
	 * 减少申请、释放Bitmap的内存开销
	 */
	private long mLastTm = 0;
	/**
	 * On the non-BaseActivity path this same object is returned as the frame, so each capture
	 * overwrites the previous pixels.
	 */
	private Bitmap mBitmap = null;
	private Bitmap screenShot(Activity a) {
		if( a.isFinishing() ){
			return null;
		}
		// Taken before drawing, so the sink's delay also counts the capture time.
		mLastTm = System.currentTimeMillis();
		Bitmap bmp = null;  
  
        View cv = a.getWindow().getDecorView().getRootView();  
        // A view with no size yet is skipped, since createBitmap rejects a zero width or height.
        if( cv.getHeight() <= 0 || cv.getWidth() <= 0 ){
        	return null;
        }
        
        if( mBitmap == null || mBitmap.getWidth() != cv.getWidth() || mBitmap.getHeight() != cv.getHeight() ){
        	if( mBitmap != null ){
        		mBitmap.recycle();
        	}
        	mBitmap = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if( a instanceof BaseActivity ){
        	bmp = ((BaseActivity)a).getDrawingCache(mBitmap);
        }else{
        	bmp = BaseActivity.convertViewToBitmap(cv, mBitmap) ? mBitmap : null;
        }
		return bmp;
	}
	

	/**
	 * Ties a desktop encoder, a media encoder service from the provider and the remote service
	 * together. Open starts all three, pushData hands bitmaps to the encoder service, and onFrame
	 * forwards each encoded frame.
	 */
	public static class ScreenVideoHelper implements VideoUtils.IEncoder_Sink, MediaProvider.IMediaService_Client {
		
		private String mAction;
		
		private DskSharePrvd mDskEncoder = new DskSharePrvd();
		private MediaProvider.MideaEncoderService mService = null;
		/**
		 * Also sets the capture pacing in the sink's delay.
		 */
		private int mFrameRate = 8;
		private int mBitRate = 1024000;
		
		private IMircoService mRemoteService = null;
		
		public ScreenVideoHelper(){
			mService = ProxyDirector.getDirector().getMediaProvider().createMideaEncoderService();
		}

		public int getFrameRate() {
			return mFrameRate;
		}
		
		public void setService(IMircoService service){
			mRemoteService = service;
		}
		public boolean isConnectService(){
			return mRemoteService != null;
		}
		/**
		 * Returns false when unbound or when the remote call throws; the capture loop then pauses.
		 */
		public boolean isConnectionLive(){
			boolean result = false;
			if( mRemoteService != null ){
				try {
					result = mRemoteService.isConnectionLive();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		public boolean isOpen(){
			return mDskEncoder != null ? mDskEncoder.isOpen() : false;
		}
		
		public void Open(int width, int height, String action, String data) {
			mAction = action;
			mDskEncoder.setSink(this);
			if (mDskEncoder != null && mDskEncoder.isOpen() == false) {
				// "BGRA" fourcc
				mDskEncoder.open(width, height, mFrameRate, mBitRate, 0x42475241);
				mDskEncoder.setOpenStream(true);
			}
			if( mService != null ){
				mService.startService(this);
			}
			if( mRemoteService != null ){
				try {
					// Passes the encoder's vertical flip setting along with the frame size.
					mRemoteService.startVideoSender(width, height, action, data, mDskEncoder.getVFlip());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
		public void Close() {
			if( mService != null ){
				mService.stopService(this);
			}
			if (mDskEncoder != null) {
				mDskEncoder.close();
				// The encoder is dropped here, so a closed helper cannot be reopened; startService
				// builds a new one.
				mDskEncoder = null;
			}
			if( mRemoteService != null ){
				try {
					mRemoteService.stopVideoSender(mAction);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		public boolean pushData(Bitmap bm, IScreenShot_Sink sink) {
			// The boolean result decides whether the capture runnable reschedules itself.
			return mService.pushData(this, bm, mDskEncoder, sink);
		}

		@Override
		public boolean onFrame(VideoUtils.IVideoEncoder sender, byte[] dest, int destSize, int width, int height) {
			if (destSize > 0) {
				if( destSize > 0 && mRemoteService != null ){
					try {
						VideoDataItem start_item = new VideoDataItem(VideoDataItem.START_STREAM);
						start_item.setAction(mAction);
						start_item.setSize(width, height);
						start_item.setBufferSize(destSize);
						mRemoteService.sendVideo(start_item);
						int offset = 0;
						// send the frame in parts of at most 256000 bytes
						while( offset < destSize ){
							// For example, 600000 bytes go out as 256000, 256000 and 88000.
							int size = Math.min(256000, destSize - offset);
							VideoDataItem send_item = new VideoDataItem(VideoDataItem.SEND_STREAM);
							send_item.setAction(mAction);
							send_item.setBuffer(dest, offset, size);
							mRemoteService.sendVideo(send_item);
							offset += size;
						}
						VideoDataItem stop_item = new VideoDataItem(VideoDataItem.STOP_STREAM);
						stop_item.setAction(mAction);
						mRemoteService.sendVideo(stop_item);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		@Override
		public MediaProvider.IVideoService_Sink getVideoService() {
			return mService;
		}		
	}
}
