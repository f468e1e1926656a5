/*
 * Offers camera, album and file choices in a dialog and launches the chosen screen with
 * startActivityForResult. The host activity gets the result under 2001 for the camera and 2002 for
 * the album. With no SD card reported by OSUtils, only a toast appears. In photo mode the file
 * button is hidden and the album opens with a count of 0. Otherwise setmMaxCount and setData
 * should be called first so the remaining quota can be worked out.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.mobile.customcamera.CameraActivity;

import java.io.File;

public class ChooseDialog implements View.OnClickListener {
	public static final String SDCARD_NOT_EXISTS = "SD卡不存在，无法设置头像";
	private Dialog mDialog = null;
	protected Activity mActivity = null;
	private boolean mIsPhoto;
	private String mPicPath;
	/**
	 * Both counts stay -1 until their setters run; left that way, the album quota works out to -1
	 * - (-1) = 0.
	 */
	private int mPicCount = -1;
	private int mMaxCount = -1;

	public ChooseDialog(Activity act, String path,boolean isPhoto) {
		mActivity = act;
		mPicPath=path;
		mIsPhoto=isPhoto;
	}
	
	public void setmMaxCount(int mMaxCount) {
		this.mMaxCount = mMaxCount;
	}

	public void setData(int piccount){
		this.mPicCount = piccount;
	}

	public void popSelectDialog() {
		if (OSUtils.ExistSDCard()) {
			setDialog();
			// setDialog reuses an existing dialog, so this guard avoids calling show on one
			// already visible.
			if(!mDialog.isShowing()){
				mDialog.show();
			}
		} else {
			showToast(SDCARD_NOT_EXISTS);
		}
	}

	@SuppressWarnings("deprecation")
	private void setDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, R.style.MyDialog);
			mDialog.setContentView(R.layout.photo_choicestyle);
			mDialog.setCanceledOnTouchOutside(true);
			Button takePic = (Button) mDialog.findViewById(R.id.take_pictures);
			Button selectAlbum = (Button) mDialog.findViewById(R.id.select_photo);
			Button selectFile = (Button) mDialog.findViewById(R.id.select_file);
			takePic.setOnClickListener(this);
			selectAlbum.setOnClickListener(this);
			selectFile.setOnClickListener(this);
			if(mIsPhoto){
				selectFile.setVisibility(View.GONE);
			}
		}
	}

	public void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.take_pictures) {
			clickInCamera();
		} else if (id == R.id.select_photo) {
			clickInAlbum();
		} else if (id == R.id.select_file) {
			clickInFile();
		}

	}

	public void clickInFile() {
	}

	public void clickInCamera() {
		if (mDialog != null)
			mDialog.dismiss();
		startCamera();
	}

	public void startCamera() {
		Intent intent = new Intent(mActivity, CameraActivity.class);
		// Any file already at mPicPath is deleted first, so the camera writes a fresh file to the
		// Uri passed as EXTRA_OUTPUT.
		File temp = new File(mPicPath);
		if(temp.exists()){
			temp.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		mActivity.startActivityForResult(intent, 2001);
	}

	public void clickInAlbum() {
		if (mDialog != null)
			mDialog.dismiss();
		startAlbum();
	}

	public void startAlbum() {
		if(mIsPhoto){
			ImageSelectorUtils.openPhoto(mActivity, 2002, true, 0,"select_result");
		}else{
			// The quota is the number of remaining slots: with a maximum of 9 and 3 pictures
			// already held, the picker allows 6.
			ImageSelectorUtils.openPhoto(mActivity, 2002, false, mMaxCount-mPicCount,"select_result");
		}
	}


}
