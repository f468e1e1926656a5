/*
 * Shows a dialog offering camera, album or file. Each choice dismisses the dialog and starts an
 * activity for result on the host Activity, with request code 2001 for the camera, 2002 for the
 * album and 1000 for files, so the host's onActivityResult must handle those codes. The dialog is
 * built on first use and reused afterwards. The camera writes to mPicPath, which getPicPath
 * returns for reading the photo once the result arrives. When isPhoto is true the file button is
 * hidden and the album opens with flag true and count 0.
 */
package com.iflytek.otherutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.nimsdk.R;
import com.mobile.customcamera.CameraActivity;

import java.io.File;

public class ChooseImageDialog implements OnClickListener {

	public static final String SDCARD_NOT_EXISTS = "SD卡不存在，无法设置头像";
	private Dialog mDialog = null;
	protected Activity mActivity = null;
	private String mPicPath; // 头像对应Path
	/**
	 * Defaults to -1 and becomes the album count only when mIsPhoto is false.
	 */
	private int mPicCount = -1; // 相册选择张数
	private boolean mIsPhoto = false; // 是否只能从图册选择

	public ChooseImageDialog(Activity act, String path, boolean isPhoto) {
		this.mActivity = act;
		this.mPicPath = path;
		this.mIsPhoto = isPhoto;
	}

	public String getPicPath() {
		return mPicPath;
	}

	public void setData(int piccount) {
		this.mPicCount = piccount;
	}

	/**
	 * Without an SD card only a toast appears and no dialog is built.
	 */
	public void popSelectDialog() {
		if (OSUtils.ExistSDCard()) {
			setDialog();
			if (!mDialog.isShowing())
				mDialog.show();
		} else {
			showToast(SDCARD_NOT_EXISTS);
		}
	}

	/**
	 * Runs its body only on the first call, so every later call reuses the same dialog, buttons
	 * and listeners.
	 */
	private void setDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this.mActivity, R.style.MyDialog);
			mDialog.setContentView(R.layout.photo_choicestyle);
			mDialog.setCanceledOnTouchOutside(true);
			Button takePic = (Button) mDialog.findViewById(R.id.take_pictures);
			Button selectAlbum = (Button) mDialog
					.findViewById(R.id.select_photo);
			Button selectFile = (Button) mDialog.findViewById(R.id.select_file);
			takePic.setOnClickListener(this);
			selectAlbum.setOnClickListener(this);
			selectFile.setOnClickListener(this);
			if (mIsPhoto) {
				selectFile.setVisibility(View.GONE);
			}
		}
	}

	public void showToast(String notExistsCantSetHead) {
		Toast.makeText(this.mActivity, notExistsCantSetHead, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.take_pictures) { // 拍照
			clickInCamera();
		} else if (id == R.id.select_photo) { // 从相册选择
			clickInAlbum();
		} else if (id == R.id.select_file) { // 从文件
			clickInFile();
		}
	}

	public void clickInFile() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.putExtra("explorer_title", "打开文件");
		// The file browser opens at /sdcard and accepts every MIME type.
		intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
		intent.setClass(mActivity, FileActivity.class);
		mActivity.startActivityForResult(intent, 1000);
	}

	/**
	 * 点击拍照按钮
	 */
	public void clickInCamera() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		startCamera();
	}

	/**
	 * 启动拍照
	 */
	public void startCamera() {
		Intent intent = new Intent(mActivity, CameraActivity.class);
		// Any earlier file at mPicPath is deleted first, so no old photo is left at that path when
		// the camera starts.
		File temp = new File(mPicPath);
		if (temp.exists()) {
			temp.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		mActivity.startActivityForResult(intent, 2001);
	}

	/**
	 * 点击相册按钮
	 */
	public void clickInAlbum() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		startAlbum();
	}

	/**
	 * 启动相册
	 */
	public void startAlbum() {
		if (mIsPhoto) {
			ImageSelectorUtils.openPhoto(mActivity, 2002, true, 0,
					"select_result");
		} else {
			// Passes mPicCount if it is -1 or more, otherwise 0. For example, -5 becomes 0, while
			// the default -1 passes through unchanged.
			ImageSelectorUtils.openPhoto(mActivity, 2002, false,
					(mPicCount >= -1 ? mPicCount : 0),
					"select_result");
		}
	}

}
