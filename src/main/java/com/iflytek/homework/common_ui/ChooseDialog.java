/*
 * Shows a small dialog that lets the user either take a photo or pick one from the album, after
 * first checking that an SD card is present. popSelectDialog builds the dialog on first use and
 * shows it; its two buttons route through onClick to clickInCamera or clickInAlbum, which hide the
 * dialog before launching the chosen source. The camera path starts CameraActivity with request
 * code 2001 and an output file at the path given to the constructor. The album path opens the
 * image selector with request code 2002.
 */
package com.iflytek.homework.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.homework.R;
import com.mobile.customcamera.CameraActivity;

import java.io.File;

public class ChooseDialog implements View.OnClickListener{
	//sd卡不存在
	public static final String SDCARD_NOT_EXISTS="SD卡不存在，无法设置头像";
	private Dialog mDialog = null;
	private Activity mActivity = null;
	private String mPicPath = null;//照片保存路径
	
	public ChooseDialog(Activity act, String path) {
		this.mActivity = act;
		this.mPicPath = path;
	}
	
	//拍照或者相册选择框
    public void popSelectDialog(){
    	//检测sd卡是否存在
    	if(OSUtils.ExistSDCard()){
    		// Builds the dialog only when mDialog is null, so later calls reuse the same dialog
    		// and button listeners.
    		setDialog();
    		// Skips show() if the dialog is already on screen, so repeated taps do not show it
    		// twice.
    		if(!mDialog.isShowing())
    			mDialog.show();
    	}else{
			showToast(SDCARD_NOT_EXISTS);
    	}
    }
    
    private void setDialog() {
		if(mDialog==null){
			mDialog = new Dialog(mActivity,R.style.MyDialog);
			mDialog.setContentView(R.layout.photo_choicestyle);
			mDialog.setCanceledOnTouchOutside(true);
			Button takePic = (Button) mDialog.findViewById(R.id.take_pictures);
			Button selectAlbum = (Button) mDialog.findViewById(R.id.select_photo);
			takePic.setOnClickListener(this);
			selectAlbum.setOnClickListener(this);
		}
	}
	
	public void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.take_pictures:
            clickInCamera();
            break;
        case R.id.select_photo:
            clickInAlbum();
            break;
        }
    }
    
    /**
     * 拍照上传
     */
    public void clickInCamera() {
        if (mDialog != null)
            this.mDialog.dismiss();
        startCamera();
    }
    
    public void startCamera() {
    	Intent intent = new Intent(mActivity, CameraActivity.class);
		// Any file already at mPicPath is removed before launch, so an older photo left at that
		// path is not mistaken for the new one.
		File temp = new File(mPicPath);
		if(temp.exists())
			temp.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		// The host activity gets the result in onActivityResult and must check for 2001 to know it
		// came from the camera.
		mActivity.startActivityForResult(intent, 2001);
    }
    
    public void clickInAlbum() {
    	if(mDialog!=null)
      	  	mDialog.dismiss();
    	startAlbum();
    }
    
    public void startAlbum() {
    	// Uses 2002, a code distinct from the camera's 2001, so the host activity can tell which
    	// source returned.
    	ImageSelectorUtils.openPhoto(mActivity, 2002, true, 0, "select_result");
    }
}
