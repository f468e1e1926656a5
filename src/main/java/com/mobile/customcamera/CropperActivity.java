/*
 * Shows one image from the "path" extra in a CropImageView where the user can crop, rotate and
 * switch between original, gray, black-and-white and contrast versions before saving. onCreate
 * reads the extras, decodes the image into mSrcBmp and, half a second later, applies the contrast
 * filter with strength mNewLightValue. Every filter starts from mSrcBmp, and the brightness bar
 * feeds new strengths into LightImg. Saving either writes a new temp file and returns both paths
 * as the result, or overwrites the source file and broadcasts code 200 through AppModule. mSrcBmp
 * is recycled in onStop and decoded again in onResume, and when started as the first activity,
 * destroying this screen ends the whole process.
 */
package com.mobile.customcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.mobile.customcamera.cropper.CropImageView;

import java.io.File;
import java.math.BigDecimal;

public class CropperActivity extends BaseShell implements View.OnClickListener, IMsgHandler {

	/**
	 * 是否是图片选择中的裁剪
	 */
	public static final String EXTRA_IS_FROM_IMAGE_CHOOSE = "EXTRA_IS_FROM_IMAGE_CHOOSE";

	private CropImageView mCropper = null;
	private SeekBar mBrightBarView = null;
	@SuppressWarnings("deprecation")
	private ColorMatrix mBrightMatrix = null;
	private String mSrcPath = null;
	private Bitmap mSrcBmp = null;

	/**
	 * Read from the isfirstactivity extra; it decides whether cancel and message 200 set a result
	 * and whether onDestroy kills the process.
	 */
	private boolean isFirActivity = false;

	private TextView mOrig = null;
	private TextView mGray = null;
	private TextView mStrengthen = null;
	private TextView mBlackWhite = null;
	/**
	 * Step value chosen by the brightness bar, from 1.2 to 2.2; LightImg reads mNewLightValue, not
	 * this field.
	 */
	private float mLightValue = 1.0f;
	/**
	 * Stays 0 until the first filter click passes isClickValid.
	 */
	private long mLastClickTime = 0;
	/**
	 * Contrast strength handed to getContrastBitmap: 30 at start, the raw bar progress after a
	 * drag, and 0 after the bright cancel button.
	 */
	private int mNewLightValue = 30;

	private TextView tv_cancel;
	private LinearLayout bright_ll;

	/** 是否是图片选择中的裁剪 */
	private boolean mIsFromImageChoose = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (NetworkUtils.getApplicationContext() == null){
			NetworkUtils.onInitContext(this);
		}
		IniUtils.createFile(getBaseContext().getPackageName());
		// Unregistration happens only in onDestroy when isFirActivity is true.
		AppModule.instace().RegisterShell(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera_cropper_customui);
		initCropperView();

		initData();

		// Runs after initData because it needs mSrcPath; if decoding fails, the screen closes at
		// once.
		cutPictureAction(mSrcPath);

		// A disabled mStrengthen marks contrast as the chosen filter, matching the delayed
		// LightImg below.
		mStrengthen.setEnabled(false);
		// This Handler is bound to the main thread, so the outer Runnable already runs there and
		// runOnUiThread calls LightImg directly, 500 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LightImg();
					}
				});
			}

		}, 500);
	}

	private void initCropperView() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		mCropper = (CropImageView) findViewById(R.id.cropper_view);
		mBrightBarView = (SeekBar) findViewById(R.id.bright_sbar);
		mBrightBarView.setOnSeekBarChangeListener(seekbarListener);
		// A maximum of 100 matches the ten steps of ten in seekbarListener.
		mBrightBarView.setMax(100);

		bright_ll = (LinearLayout) findViewById(R.id.bright_ll);

		findViewById(R.id.cropper_cancel).setOnClickListener(this);
		findViewById(R.id.cropper_sure).setOnClickListener(this);
		findViewById(R.id.cropper_rotate).setOnClickListener(this);
		findViewById(R.id.bright_cancel_tv).setOnClickListener(this);

		mGray = (TextView) findViewById(R.id.tv_gray);
		mGray.setOnClickListener(this);
		mBlackWhite = (TextView) findViewById(R.id.tv_black_white);
		mBlackWhite.setOnClickListener(this);
		mOrig = (TextView) findViewById(R.id.tv_origin);
		mOrig.setOnClickListener(this);
		mStrengthen = (TextView) findViewById(R.id.tv_strengthen);
		mStrengthen.setOnClickListener(this);
	}

	private void initData() {
		if (getIntent() != null) {
			Intent data = getIntent();
			mIsFromImageChoose = data.getBooleanExtra(EXTRA_IS_FROM_IMAGE_CHOOSE, false);
			isFirActivity = data.getBooleanExtra(getString(R.string.isfirstactivity), false);
			// Padding defaults to true; explicit padding values are passed only when at least one
			// is nonzero, so 0 and 0 keep the cropper's default.
			boolean ispadding = data.getBooleanExtra(getString(R.string.ispadding), true);
			mCropper.setInitAspectPadding(ispadding);
			float widthpadding = data.getFloatExtra(getString(R.string.widthpadding), 0f);
			float heightpadding = data.getFloatExtra(getString(R.string.heightpadding), 0f);
			if (widthpadding != 0 || heightpadding != 0) {
				float[] values = new float[] { widthpadding, heightpadding };
				mCropper.setPaddingValues(values);
			}

			mSrcPath = data.getStringExtra("path");
			// An empty or missing cancel_name falls back to the built-in label.
			String cancelName = data.getStringExtra("cancel_name");
			if (!TextUtils.isEmpty(cancelName)) {
				tv_cancel.setText(cancelName);
			} else {
				tv_cancel.setText("重拍");
			}
		}
	}

	private void saveCutPictureAction() {
		Bitmap bp = null;
		try {
			bp = mCropper.getCroppedImage();
			// From image choose, the source is kept and the crop goes to a new file; otherwise the
			// crop replaces the source file.
			if (mIsFromImageChoose) {
				String respath = getTempPath();
				// JPEG at quality 100; the caller gets the new file as "newpath" and the untouched
				// source as "oripath".
				BitmapUtils.saveFile(bp, respath, Bitmap.CompressFormat.JPEG, 100);

				Intent intent = new Intent();
				intent.putExtra("newpath", respath);
				intent.putExtra("oripath", mSrcPath);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				BitmapUtils.saveFile(bp, mSrcPath, Bitmap.CompressFormat.JPEG, 100);
				// Code 200 with the source path lets registered screens such as CameraActivity2
				// refresh their previews.
				AppModule.instace().broadcast(this, 200, mSrcPath);
				finish();
			}
		} catch (OutOfMemoryError e) {

		} finally {
			// The cropped bitmap is recycled whether or not saving succeeded; after an
			// OutOfMemoryError the screen stays open with nothing saved.
			System.gc();
			if (bp != null) {
				bp.recycle();
			}
		}
	}

	private String getTempPath() {
		String packname = this.getPackageName();
		// The folder is HomeWork/<package name> under the SD card directory, created on first use.
		File f = new File(OSUtils.getSdCardDirectory() + File.separator + "HomeWork" + File.separator + packname + File.separator);
		if (!f.exists()) {
			f.mkdirs();
		}
		// The name joins PackageUtils.getMd5 of the source path, the current milliseconds and
		// "_scantemp.jpg", so repeated crops of one image get distinct files.
		String tempPath = PackageUtils.getMd5(mSrcPath) + System.currentTimeMillis() + "_scantemp.jpg";
		return f.getAbsolutePath() + File.separator + tempPath;
	}

	private void closeCutPictureAction() {
		mCropper.releaseBitmap();
		// RESULT_CANCELED is set only for the first activity; otherwise any earlier result is left
		// as it was.
		if (isFirActivity) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void cutPictureAction(String path) {
		try {
			// setSrcBitmap catches its own errors; this catch handles anything that still escapes.
			setSrcBitmap(path);
		} catch (Exception e) {
			ToastUtil.showShort(CropperActivity.this, "图片获取失败");
			closeCutPictureAction();
		}
	}

	private void setSrcBitmap(String path) {
		try {
			// The path is decoded through BitmapUtils.revitionImageSize, then passed through
			// getRotateImg; a null result counts as a failure and closes the screen.
			mSrcBmp = BitmapUtils.revitionImageSize(path);
			mSrcBmp = BitmapUtils.getRotateImg(path, mSrcBmp);
			if (mSrcBmp == null) {
				ToastUtil.showShort(CropperActivity.this, "图片获取失败");
				closeCutPictureAction();
			} else {
				mCropper.setImageBitmap(mSrcBmp);
			}
		} catch (OutOfMemoryError e) {
			ToastUtil.showShort(CropperActivity.this, "图片获取失败");
			closeCutPictureAction();
		} catch (Exception e) {
			ToastUtil.showShort(CropperActivity.this, "图片获取失败");
			closeCutPictureAction();
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		if (what == 200) {
			if (isFirActivity) {
				// Only the first activity returns a result, with obj's text under "uri" on the
				// launching intent; code 200 finishes the screen either way.
				this.setResult(RESULT_OK, getIntent().putExtra("uri", obj.toString()));
			}
			this.finish();
		}
		return true;
	}

	private boolean isClickValid() {
		boolean flag = true;
		// The first click only records its time and passes; later clicks within 1000 ms of the
		// last accepted one fail without moving it, so clicks at 0, 600 and 1100 ms pass, fail and
		// pass.
		if (mLastClickTime == 0) {
			mLastClickTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - mLastClickTime < 1000) {
			flag = false;
		} else {
			mLastClickTime = System.currentTimeMillis();
		}
		return flag;
	}

	private void resetAllButton() {
		// All four are re-enabled before the chosen one is disabled, so exactly one stays disabled
		// as the current filter.
		mOrig.setEnabled(true);
		mGray.setEnabled(true);
		mStrengthen.setEnabled(true);
		mBlackWhite.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cropper_cancel) {
			closeCutPictureAction();
		} else if (v.getId() == R.id.cropper_sure) {
			saveCutPictureAction();
		} else if (v.getId() == R.id.cropper_rotate) {
			// Each tap turns the image by 90 degrees.
			mCropper.rotateImage(90);
		} else if (v.getId() == R.id.bright_cancel_tv) {
			// Resets the contrast strength to 0 and reapplies it, so the bar stays visible at 0.
			mBrightBarView.setProgress(0);
			mNewLightValue = 0;
			mLightValue = 1.0f;
			LightImg();
		} else if (v.getId() == R.id.tv_origin) {
			if (!isClickValid()) {
				return;
			}

			resetAllButton();
			mOrig.setEnabled(false);

			// Original hands mSrcBmp itself to the cropper and hides the brightness bar.
			mCropper.setChangeBitmap(mSrcBmp);
			dismissDialog();
		} else if (v.getId() == R.id.tv_gray) {
			if (!isClickValid()) {
				return;
			}

			resetAllButton();
			mGray.setEnabled(false);

			// Gray and black-and-white are built from mSrcBmp, so switching filters never stacks
			// effects.
			Bitmap higBmp = ImageProcessingUtils.getGrayBitmap(mSrcBmp, null);
			mCropper.setChangeBitmap(higBmp);
			dismissDialog();
		} else if (v.getId() == R.id.tv_strengthen) {
			// Unlike the other filters, contrast skips isClickValid.
			resetAllButton();
			mStrengthen.setEnabled(false);

			LightImg();
		} else if (v.getId() == R.id.tv_black_white) {
			if (!isClickValid()) {
				return;
			}

			resetAllButton();
			mBlackWhite.setEnabled(false);

			Bitmap higBmp = ImageProcessingUtils.getBWBitmap(mSrcBmp, null);
			mCropper.setChangeBitmap(higBmp);
			dismissDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop recycles mSrcBmp, so it is decoded again from mSrcPath here.
		if (mSrcBmp == null) {
			setSrcBitmap(mSrcPath);
		}
		// The bar is reset to 0 on every resume while mNewLightValue keeps its value.
		mCropper.setImageBitmap(mSrcBmp);
		mBrightBarView.setProgress(0);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Recycled only once the screen is hidden, as the cropper shows it while paused.
		if (null != mSrcBmp) {
			mSrcBmp.recycle();
			mSrcBmp = null;
			System.gc();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The empty layout is set before recycling, so no view keeps drawing mSrcBmp.
		setContentView(R.layout.xml_null);
		if (null != mSrcBmp) {
			mSrcBmp.recycle();
			mSrcBmp = null;
			System.gc();
		}

		if (isFirActivity) {
			AppModule.instace().UnRegisterShell(this);
			// Ends the whole process, including any other activities in it.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes through closeCutPictureAction and is still passed on to super.
			closeCutPictureAction();
		}

		return super.onKeyDown(keyCode, event);
	}

	private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// mNewLightValue keeps the raw progress while the bar snaps up: 25 becomes 30 with
			// mLightValue 1.5, 100 stays 100 with 2.2, and 0 stays 0 with 1.2; LightImg then calls
			// showProDialog, which sets the bar back to the raw 25.
			int progress = seekBar.getProgress();
			mNewLightValue = progress;
			// snap the bar up to the next step of ten
			if (progress > 0 && progress <= 10) {
				seekBar.setProgress(10);
				mLightValue = 1.3f;
			} else if (progress > 10 && progress <= 20) {
				seekBar.setProgress(20);
				mLightValue = 1.4f;
			} else if (progress > 20 && progress <= 30) {
				seekBar.setProgress(30);
				mLightValue = 1.5f;
			} else if (progress > 30 && progress <= 40) {
				seekBar.setProgress(40);
				mLightValue = 1.6f;
			} else if (progress > 40 && progress <= 50) {
				seekBar.setProgress(50);
				mLightValue = 1.7f;
			} else if (progress > 50 && progress <= 60) {
				seekBar.setProgress(60);
				mLightValue = 1.8f;
			} else if (progress > 60 && progress <= 70) {
				seekBar.setProgress(70);
				mLightValue = 1.9f;
			} else if (progress > 70 && progress <= 80) {
				seekBar.setProgress(80);
				mLightValue = 2.0f;
			} else if (progress > 80 && progress <= 90) {
				seekBar.setProgress(90);
				mLightValue = 2.1f;
			} else if (progress > 90 && progress <= 100) {
				seekBar.setProgress(100);
				mLightValue = 2.2f;
			} else {
				seekBar.setProgress(0);
				mLightValue = 1.2f;
			}
			LightImg();
		}
	};

	// 加法或者减法
	private float addreduceValue(float resvalue, boolean isadd, float value) {
		float result = 0f;

		// Going through Float.toString and BigDecimal adds the decimal digits exactly, so 1.2 plus
		// 0.1 gives 1.3 before the conversion back to float.
		BigDecimal b1 = new BigDecimal(Float.toString(resvalue));
		BigDecimal b2 = new BigDecimal(Float.toString(value));
		if (isadd) {
			result = b1.add(b2).floatValue();
		} else {
			result = b1.subtract(b2).floatValue();
		}

		return result;
	}

	public void LightImg() {
		// The effect is always rebuilt from mSrcBmp with the current mNewLightValue, then the
		// brightness bar is shown.
		Bitmap mTempBmp = ImageProcessingUtils.getContrastBitmap(mSrcBmp, mNewLightValue, null);
		mCropper.setChangeBitmap(mTempBmp);
		showProDialog();
	}

	public void dismissDialog() {
		bright_ll.setVisibility(View.GONE);
	}

	private void showProDialog() {
		bright_ll.setVisibility(View.VISIBLE);
		// The bar shows mNewLightValue, the unsnapped progress, not the step chosen in
		// seekbarListener.
		mBrightBarView.setProgress(mNewLightValue);
	}
}
