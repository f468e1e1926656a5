/*
 * Runs a custom camera screen. Intent extras decide which controls show, and the camera container
 * is opened in onResume and closed in onPause. A shutter press captures a JPEG, writes it to the
 * path of the EXTRA_OUTPUT uri, and starts CropperActivity with that path and the padding extras.
 * A guide overlay can replace the preview, closing the camera and disabling the controls until it
 * is dismissed. Results come back through onActivityResult from the album or through handleMessage
 * with code 200.
 */
package com.mobile.customcamera;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.FrameLibraryInterface;
import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.mobile.customcamera.view.CameraContainer;
import com.mobile.customcamera.view.CameraGuideView;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends BaseShell implements  View.OnClickListener ,IMsgHandler
{
	/**
	 * Intent extra key; when true, initView hides the guide, top label, flash, tool layout and
	 * tips views.
	 */
	public final static String HIDE_ALL_WIDGET = "hide_all_widget";
	
	private CameraContainer mCamera = null;
	private CameraGuideView mGuider = null;
	private ImageView mLightView = null;
	private ImageView mLine = null;
	/**
	 * Mirrors the torch state shown by mLightView's selected state, and is reset to false when the
	 * camera reopens after the guide closes.
	 */
	private boolean isFlashMode = false;
	private boolean isBrightMode = false;
	/**
	 * Time in ms of the last shutter press; it is updated on every press, including ignored ones.
	 */
	private long mTakePicLastTime = 0;
	private ImageView mAlbum_btn;
	private boolean isShowAlbum = false;
	/**
	 * The "picsize" extra, passed on to the album picker; 0 when absent.
	 */
	private int mPicSize = 0;
	private RelativeLayout mRootRl = null;

	private boolean isShowLine = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		long temp1 = java.lang.System.currentTimeMillis();
		
		super.onCreate(savedInstanceState);
		
		// Gives NetworkUtils this activity as context only when it has none yet.
		if(NetworkUtils.getApplicationContext() == null)
			NetworkUtils.onInitContext(this);
	    IniUtils.createFile(getBaseContext().getPackageName());
	    
		// This registration is undone in both finishActor and onDestroy.
		AppModule.instace().RegisterShell(this);
		
		setContentView(R.layout.camera_activity_customui);
		initView();
		
		long temp2 = java.lang.System.currentTimeMillis() - temp1;
		Log.e("MyCameraView", "CameraActivity initView consume time :" + Long.toString(temp2));
	}

	private void initView()
	{
		isShowAlbum = getIntent().getBooleanExtra("isshowalbum", false);
		mPicSize = getIntent().getIntExtra("picsize", 0);
		mRootRl = (RelativeLayout) findViewById(R.id.camera_rl);
		mCamera = (CameraContainer) findViewById(R.id.camera_container);
		mLightView = (ImageView) findViewById(R.id.camera_light);
		mAlbum_btn = (ImageView) findViewById(R.id.album_btn);
		mLine = (ImageView) findViewById(R.id.camera_guidance);
		
		findViewById(R.id.camera_guidance).setOnClickListener(this);
		findViewById(R.id.camera_cancel).setOnClickListener(this);
		findViewById(R.id.camera_btn).setOnClickListener(this);
		
		mLightView.setOnClickListener(this);
		// The album button gets a listener only when "isshowalbum" is true; otherwise it is
		// removed from layout.
		if(isShowAlbum){
			mAlbum_btn.setOnClickListener(this);
		}else{
			mAlbum_btn.setVisibility(View.GONE);
		}
		mLightView.setSelected(isFlashMode);
		
		if(getIntent().getBooleanExtra(HIDE_ALL_WIDGET, false)){
			hideAllWidget();
		}
	}
	
	private void hideAllWidget(){
		findViewById(R.id.camera_guidance).setVisibility(View.GONE);
		findViewById(R.id.label_top_txt).setVisibility(View.GONE);
		findViewById(R.id.camera_light).setVisibility(View.GONE);
		findViewById(R.id.toolLayout).setVisibility(View.GONE);
		findViewById(R.id.tips_txt).setVisibility(View.GONE);
	}
	
	private void openCameraGuide(boolean isopen)
	{
		if (isopen) 
		{
			// The preview is closed while the guide shows, and the cancel, shutter and flash
			// controls stay disabled until the guide closes.
			if(mCamera != null)
				mCamera.closeCamera();
			
			if(mGuider == null)
				mGuider = new CameraGuideView(getApplicationContext());
			mRootRl.addView(mGuider);
			mGuider.loadView(getBaseContext());
			mGuider.setVisibility(View.VISIBLE);
			findViewById(R.id.close).setOnClickListener(this);
			
			findViewById(R.id.camera_cancel).setEnabled(false);
			findViewById(R.id.camera_btn).setEnabled(false);
			mLightView.setEnabled(false);
		} 
		else 
		{
			// Removing and nulling mGuider matters because onKeyDown treats a non-null mGuider as
			// the guide being open.
			if (mGuider != null) {
				mRootRl.removeView(mGuider);
				mGuider.clearView();
				mGuider.setVisibility(View.GONE);
				mGuider = null;
			}
			
			if(mCamera != null){
				mCamera.openCamera();
				// Reapplies the container's current zoom after reopening, and marks flash as off
				// again.
				mCamera.setZoom(mCamera.getZoom());
				isFlashMode = false;
				mLightView.setSelected(isFlashMode);
			}
			
			findViewById(R.id.camera_cancel).setEnabled(true);
			findViewById(R.id.camera_btn).setEnabled(true);
			mLightView.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.close)
			openCameraGuide(false);
		else if(v.getId() == R.id.camera_guidance) 
			showLine();
		else if(v.getId() == R.id.camera_light) 
			setFlashModeClick();
		else if(v.getId() == R.id.camera_cancel) 
			finishActor();
		else if(v.getId() == R.id.camera_btn) 
			takePictureAction();
		else if(v.getId() == R.id.album_btn){
			openAlbum();
		}
	}
	private void showLine(){
		// The selected icon tracks the toggle, and the container is told to toggle its lines and
		// is redrawn.
		isShowLine = !isShowLine;
		mLine.setSelected(isShowLine);
		mCamera.setShowLine();
		mCamera.invalidate();
	}
	private void openAlbum(){
		((FrameLibraryInterface)getApplicationContext()).openPhoto(CameraActivity.this, 2002, false, mPicSize, "select_result");
	}
	private void setBrightClick()
	{
		isBrightMode = !isBrightMode;
	}

	private void setFlashModeClick() 
	{
		// Switches between torch and off, then flips the flag and the icon to match.
		if(isFlashMode) {
			mCamera.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		} else {
			mCamera.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		isFlashMode = !isFlashMode;
		mLightView.setSelected(isFlashMode);
	}

	// Ignores shutter presses that come within a second of the previous one
	private void takePictureAction() 
	{
		long curTime = System.currentTimeMillis();
		// Example: presses at 5000 and 5800 ms differ by 800, so the second is ignored, but it
		// moves mTakePicLastTime to 5800, so the next press must come after 6800.
		if (curTime - mTakePicLastTime > 1000) 
		{
			try 
			{
				// The JPEG arrives later in mJpegCallback; a failure to start capture only shows a
				// toast.
				mCamera.takePicture(null,null,mJpegCallback);
			} catch (Exception ex) {
				ToastUtil.showShort(CameraActivity.this, "图片获取失败");
			}
		}
		mTakePicLastTime = curTime;
	}
	
	private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera) 
		{	
			// A missing EXTRA_OUTPUT leaves uri null, and the exception from getPath goes to the
			// toast branch.
			Uri uri = (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try{
				FileOutputStream fos = new FileOutputStream (new File(uri.getPath()));
				try {
					fos.write(data);
				} finally {
					// The stream is closed even if the write fails; the camera is closed only
					// after the file is written.
					fos.close();
				}
				if(mCamera != null)
					mCamera.closeCamera();
				startCutPicActivity(uri.getPath());
			}catch(Exception e){
				// On any failure the camera is reopened so the user can retry.
				ToastUtil.showShort(CameraActivity.this, "图片获取失败");
				if(mCamera != null)
					mCamera.openCamera();
			}
		}
	};
	private void startCutPicActivity(String path)
	{
		Intent intent = new Intent();
		intent.setClass(this, CropperActivity.class);
        intent.putExtra("path", path);
        if(getIntent() != null){
	        // Padding extras are copied from the launching intent, defaulting to true, 0f and 0f.
	        intent.putExtra(getString(R.string.ispadding), getIntent().getBooleanExtra(getString(R.string.ispadding), true));
			intent.putExtra(getString(R.string.widthpadding), getIntent().getFloatExtra(getString(R.string.widthpadding), 0f));
			intent.putExtra(getString(R.string.heightpadding), getIntent().getFloatExtra(getString(R.string.heightpadding), 0f));
        }
        // This activity is not finished here; its result is set later in handleMessage.
        startActivity(intent);	
	}
	
	/**
	 * Cancel finishes with RESULT_CANCELED and unregisters from AppModule.
	 */
	private void finishActor()
	{
		if(mCamera != null)
			mCamera.closeCamera();
		// The result is set before finish so the caller receives RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
		AppModule.instace().UnRegisterShell(this);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// The camera is opened on every resume and closed on every pause.
		if(mCamera != null)
			mCamera.openCamera();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if(mCamera != null)
			mCamera.closeCamera();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AppModule.instace().UnRegisterShell(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the guide if it is showing, otherwise cancels, and the key is consumed
			// either way.
			if(mGuider != null) {
				openCameraGuide(false);
			} else
				finishActor();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data is forwarded with result code 2002, and the screen finishes.
		setResult(2002, data);
		finish();
	}
	
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		
		// For message 200, obj's text is the result uri; a non-empty value is put as "uri" on the
		// launching intent with RESULT_OK, and the activity finishes either way. Every message
		// returns true.
		if(what == 200) {	
			Bundle bundle = new Bundle();
			if(!TextUtils.isEmpty(obj.toString())) {
				bundle.putString("uri", obj.toString());
				setResult(RESULT_OK, getIntent().putExtras(bundle));
			}
			finish();
		}
		return true;
	}
	
	 @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are handled only by the superclass call.
        super.onConfigurationChanged(newConfig);
        
    }
}
