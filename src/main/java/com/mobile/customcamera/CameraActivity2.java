/*
 * Runs a custom camera screen that shoots JPEG photos into a folder named by the launching intent
 * and collects them, together with album picks, in an ImagePreview strip. A shutter tap goes
 * through takePictureAction into mJpegCallback, which writes the file, reopens the camera and
 * hands the path to imagePreview; album results arrive in onActivityResult as copied temp files.
 * imagePreview reports back through mHandler: what 0 opens CropperActivity on one path, and what 1
 * returns every collected path and finishes. CropperActivity broadcasts code 200 through AppModule
 * after saving, and this activity, registered with AppModule in onCreate, refreshes the preview on
 * that code. The camera is opened in onResume and closed in onPause, in finishActor and when the
 * guide is shown.
 */
package com.mobile.customcamera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.FrameworkApplication;
import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.mobile.customcamera.util.BitmapUtil;
import com.mobile.customcamera.view.CameraContainer;
import com.mobile.customcamera.view.CameraGuideView;
import com.mobile.customcamera.view.ImagePreview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity2 extends BaseShell implements View.OnClickListener, IMsgHandler {

	/**
	 * 相册请求标志
	 */
	private final static int ALBUM_REQUEST_CODE = 10000;
	/**
	 * Passed to openAlbum as the result key and read back under the same name in onActivityResult,
	 * so both uses must stay one string.
	 */
	public final static String PIC_FROM_ALBUM_RESULT_KEY = "pic_result_key";

	/**
	 * Boolean intent extra; when true, initView hides the flash, album, shutter and preview views.
	 */
	public static final String HIDE_ALL_WIDGET = "hide_all_widget";

	private CameraContainer mCamera = null;
	private CameraGuideView mGuider = null;
	private ImageView mLightView = null;

	private ImagePreview imagePreview;

	/**
	 * Mirrors the selected state of mLightView; it is reset to false whenever the guide closes and
	 * the camera is reopened.
	 */
	private boolean isFlashMode = false;
	private boolean isBrightMode = false;
	/**
	 * Milliseconds of the last shutter tap, compared in takePictureAction to drop taps that come
	 * too close together.
	 */
	private long mTakePicLastTime = 0;

	private boolean isShowAlbum = false;

	private int mPicSize = 0;

	private RelativeLayout mRootRl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NetworkUtils gets this activity as its context only when none is set yet, so an earlier
		// context is kept.
		if (NetworkUtils.getApplicationContext() == null){
			NetworkUtils.onInitContext(this);
		}
		IniUtils.createFile(getBaseContext().getPackageName());
		// Registration is undone both in finishActor and in onDestroy.
		AppModule.instace().RegisterShell(this);
		
		setContentView(R.layout.camera_activity_customui2);
		initView();
	}

	private void initView() {
		// Both extras default to off and zero; the album button shows only when isshowalbum is
		// true.
		isShowAlbum = getIntent().getBooleanExtra("isshowalbum", false);
		mPicSize = getIntent().getIntExtra("picsize", 0);

		mRootRl = (RelativeLayout) findViewById(R.id.camera_rl);
		mCamera = (CameraContainer) findViewById(R.id.camera_container);
		mLightView = (ImageView) findViewById(R.id.camera_light);

		findViewById(R.id.album_btn).setOnClickListener(this);
		findViewById(R.id.camera_cancel).setOnClickListener(this);
		findViewById(R.id.camera_btn).setOnClickListener(this);
		mLightView.setOnClickListener(this);

		if (isShowAlbum) {
			findViewById(R.id.album_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.album_btn).setVisibility(View.GONE);
		}
		mLightView.setSelected(isFlashMode);

		imagePreview = (ImagePreview) findViewById(R.id.imagePreview);
		imagePreview.setHandler(mHandler);

		// Checked after the album visibility is set, so this extra hides the album button even
		// when isshowalbum is true.
		if (getIntent().getBooleanExtra(HIDE_ALL_WIDGET, false)) {
			hideAllWidget();
		}
	}

	private void hideAllWidget() {
		findViewById(R.id.camera_light).setVisibility(View.GONE);
		findViewById(R.id.album_btn).setVisibility(View.GONE);
		findViewById(R.id.camera_btn).setVisibility(View.GONE);
		findViewById(R.id.imagePreview).setVisibility(View.GONE);
	}

	private void openCameraGuide(boolean isopen) {
		if (isopen) {
			if (mCamera != null) {
				// The camera is released before the guide covers it; openCameraGuide(false)
				// reopens it.
				mCamera.closeCamera();
			}

			if (mGuider == null) {
				mGuider = new CameraGuideView(getApplicationContext());
			}
			// Each open adds mGuider to the root layout; closing removes it and nulls the field,
			// so the next open builds a new guide.
			mRootRl.addView(mGuider);
			mGuider.loadView(getBaseContext());
			mGuider.setVisibility(View.VISIBLE);

			// The close view is looked up after loadView, and its click reaches
			// openCameraGuide(false) through onClick.
			findViewById(R.id.close).setOnClickListener(this);
			findViewById(R.id.camera_cancel).setEnabled(false);
			findViewById(R.id.camera_btn).setEnabled(false);
			mLightView.setEnabled(false);
		} else {
			if (mGuider != null) {
				mRootRl.removeView(mGuider);
				mGuider.clearView();

				mGuider.setVisibility(View.GONE);
				mGuider = null;
			}

			if (mCamera != null) {
				mCamera.openCamera();
				// Applies the container's current zoom again to the reopened camera.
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
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			openCameraGuide(false);
		} else if (v.getId() == R.id.camera_light) {
			setFlashModeClick();
		} else if (v.getId() == R.id.camera_cancel) {
			finishActor();
		} else if (v.getId() == R.id.camera_btn) { // 拍照
			takePictureAction();
		} else if (v.getId() == R.id.album_btn) { // 相册
			openAlbum();
		}
	}

	private void openAlbum() {
		Application application = this.getApplication();
		if (application instanceof FrameworkApplication) {
			FrameworkApplication app = (FrameworkApplication) application;
			app.openAlbum(this, ALBUM_REQUEST_CODE, false, 0, PIC_FROM_ALBUM_RESULT_KEY, 0);
		}
	}

	@SuppressWarnings("unused")
	private void setBrightClick() {
		isBrightMode = !isBrightMode;
	}

	private void setFlashModeClick() {
		// Toggles between FLASH_MODE_OFF and FLASH_MODE_TORCH, so the light stays on continuously
		// rather than firing at capture.
		if (isFlashMode) {
			mCamera.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		} else {
			mCamera.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		isFlashMode = !isFlashMode;
		mLightView.setSelected(isFlashMode);
	}

	private void takePictureAction() {
		long curTime = System.currentTimeMillis();
		// Every tap updates mTakePicLastTime, even a dropped one, so the gap is measured from the
		// last tap: taps at 0 and 800 ms drop the second, one at 1500 ms is dropped too (700 ms
		// after 800), and one at 2600 ms is taken.
		if ((curTime - mTakePicLastTime) > 1000) {
			try {
				// Any exception from the capture is ignored and the tap is lost.
				mCamera.takePicture(null, null, mJpegCallback);
			} catch (Exception e) {

			}
		}
		mTakePicLastTime = curTime;
	}

	private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The launching intent must carry MediaStore.EXTRA_OUTPUT as a directory Uri, and this
			// lookup sits outside the try; the file is named by the current milliseconds, such as
			// <dir>/123456789.jpg.
			Uri dirPath = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			String strDirPath = dirPath.getPath();
			String imgPath = strDirPath + "/" + new Date().getTime() + ".jpg";
			try {
				File file = new File(imgPath);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}

				// The camera is reopened through the container after every capture, on success and
				// in the catch below, so the next shot can be taken.
				if (mCamera != null) {
					mCamera.openCamera();
				}

				// The path reaches the preview only after the bytes are written and the stream is
				// closed.
				addImageView(imgPath);

			} catch (Exception e) {
				ToastUtil.showShort(CameraActivity2.this, "图片获取失败");
				if (mCamera != null) {
					mCamera.openCamera();
				}
			}
		}
	};

	private void addImageView(String path) {
		imagePreview.addImagePath(path);
	}

	@SuppressWarnings("unused")
	private void startCutPicActivity(String path) {
		Intent intent = new Intent();
		intent.setClass(this, CropperActivity.class);
		intent.putExtra("path", path);
		if (getIntent() != null) {
			intent.putExtra(getString(R.string.ispadding),
					getIntent().getBooleanExtra(getString(R.string.ispadding), true));
			intent.putExtra(getString(R.string.widthpadding),
					getIntent().getFloatExtra(getString(R.string.widthpadding), 0f));
			intent.putExtra(getString(R.string.heightpadding),
					getIntent().getFloatExtra(getString(R.string.heightpadding), 0f));
		}
		startActivity(intent);
	}

	/**
	 * finish() only schedules teardown, so the lines after it still run.
	 */
	private void finishActor() {
		// The result is RESULT_CANCELED even when photos were taken; returning them goes through
		// mHandler with what 1.
		if (mCamera != null) {
			mCamera.closeCamera();
		}
		imagePreview.destroy();
		setResult(RESULT_CANCELED);
		finish();

		AppModule.instace().UnRegisterShell(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The camera is opened on every resume and closed in onPause, so it is held only while
		// this screen is in front.
		if (mCamera != null) {
			mCamera.openCamera();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.closeCamera();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imagePreview.destroy();

		AppModule.instace().UnRegisterShell(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so super's default back handling never runs; other
		// keys go to super.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mGuider != null) {
				openCameraGuide(false);
			} else {
				finishActor();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each album pick is copied to a temp path first, so a crop, which CropperActivity saves
		// over its source path, changes the copy and not the album file.
		if (requestCode == ALBUM_REQUEST_CODE) {
			if (data != null) {
				ArrayList<String> images = data.getStringArrayListExtra(PIC_FROM_ALBUM_RESULT_KEY);
				List<String> tmpList = new ArrayList<String>();
				for (String path : images) {
					String tmpPath = BitmapUtil.getTempPath(this, path);
					BitmapUtil.copyFile(path, tmpPath);
					tmpList.add(tmpPath);
				}
				imagePreview.addImagePaths(tmpList);
			}
		}

	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// 200 is the code CropperActivity broadcasts with the saved path; every code returns true.
		if (what == 200) {
			if (!TextUtils.isEmpty(obj.toString())) {
				imagePreview.notifyDataSetChanged();
			}
			return true;
		}
		return true;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 0 opens CropperActivity without EXTRA_IS_FROM_IMAGE_CHOOSE, so the crop is
			// written back over this same path.
			if (msg.what == 0) {
				String path = (String) msg.obj;
				Intent intent = new Intent();
				intent.setClass(CameraActivity2.this, CropperActivity.class);
				intent.putExtra("path", path);
				startActivity(intent);
			} else if (msg.what == 1) {
				Intent data = new Intent();
				// What 1 returns the preview's collected paths under "pic_from_camera_result" with
				// RESULT_OK.
				data.putExtra("pic_from_camera_result", imagePreview.getmDatas());
				setResult(RESULT_OK, data);
				finish();
			}

		};
	};

}
