/*
 * Runs a three-step image flow through startActivityForResult. startCameraImage (request 2001) or
 * startPhotoView (2002) records the target path in mPicturePath. The host activity forwards its
 * results to handleResult, which turns the returned image into a Uri and starts CropImage with
 * request 2003. The 2003 result goes to the PictureListenner and, optionally, out as a broadcast.
 * mPicturePath, the output size and the homework flag are read only when the crop intent is built,
 * so set them before that step.
 */
package com.iflytek.elpmobile.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.customcamera.CameraActivity;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.AlbumBitmapUtils;

import java.io.File;

/**
 * 摄像头拍照、图库选择裁剪图片辅助类
 */
@Deprecated
public class CropHelper {
    /** 输出头像尺寸 */
    public final static int HEAD_MAN_PHOTO_SIZE = 150;

    /**
     * Receives the cropped result path, taken from the "uri" extra of the crop result.
     */
    public interface PictureListenner{
        public void savePicture(String fileName);
    }

    /**
     * May stay null; 2003 results are then reported only through the optional broadcast.
     */
    public PictureListenner mListenner = null;
    /** 源Acticity */
    private Activity mActivity = null;
    
    /**
     * Forwarded to CropImage as the "isHomework" extra; changed only through comform.
     */
    private boolean mIsHomework = false;
    /** 本地保存图片路径 */
    private String mPicturePath = "";
    /**
     * Both default to 150; while they are equal and non-zero the crop is locked to a square.
     */
    private int mOutputX = HEAD_MAN_PHOTO_SIZE;
    private int mOutputY = HEAD_MAN_PHOTO_SIZE;
    
    /**
     * Leaves the listener null and the path empty until a start method sets the path.
     */
    public CropHelper(Activity activity) {
        mActivity = activity;
    }


    public CropHelper(Activity activity,String saveFieServerPath,PictureListenner listenner) {
        mActivity = activity;
        mListenner = listenner;
        mPicturePath = saveFieServerPath;
    }
    
    /**
     * desc:设置输出图片大小<br/> 
     */
    public void setOutputSize(int outputx,int outputy){
        mOutputX = outputx;
        mOutputY = outputy;
    }
    
    public void comform(boolean isHomework){
        mIsHomework = isHomework;
    }

    /**
     * 启动摄像头拍照
     * @param saveFileServerPath 文件保存（服务器）路径，需包含文件名（带格式）
     */
    public void startCameraImage(String saveFileServerPath) {
    	Intent intent = new Intent();
        intent.setClass(mActivity, CameraActivity.class);
    	// The camera screen gets the target file as a file Uri, and the same path is kept for
    	// getCameraUri's fallback.
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(saveFileServerPath)));
    	mPicturePath = saveFileServerPath;
        // The host's onActivityResult must pass this result to handleResult, which handles code
        // 2001.
        mActivity.startActivityForResult(intent, 2001);
    }

    /**
     * 	启动系统图库
     *  @param saveFileServerPath 文件保存（服务器）路径，需包含文件名（带格式）
     */
    public void startPhotoView(String saveFileServerPath) {
    	Intent i = new Intent();
        i.setType("image/*");
		// API 19 and later uses the document picker, older versions GET_CONTENT; either returns a
		// Uri that handleResult resolves to a path.
		if (Build.VERSION.SDK_INT >= 19) {
            i.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            i.setAction(Intent.ACTION_GET_CONTENT);
        }
    	mPicturePath = saveFileServerPath;
    	mActivity.startActivityForResult(i, 2002);
    }
    
    /**
     * Returns null for a null intent; otherwise it reads the "uri" string extra from the crop
     * result.
     */
    public String getTempPath(Intent data){
    	if (data == null){
    		return null;
    	}
    	return data.getExtras().getString("uri");
    }    
    
    /**
     * 裁剪
     * @param uri 待裁剪图片
     * @param rapCode 返回码
     */
    private void startPhotoCrop(Uri uri, int rapCode) {
        Intent intent = new Intent();
        intent.setClass(mActivity, CropImage.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        // aspectX is always 1. For example, 150x150 sends aspectY 1 (square), while 300x200 or 0x0
        // sends aspectY 0.
        if (mOutputX == mOutputY && mOutputX != 0){
        	intent.putExtra("aspectY", 1);
        }else {
            intent.putExtra("aspectY", 0);
		}
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        
        intent.putExtra("isHomework", mIsHomework);
        
        // Here the target is passed as a plain path string, unlike the file Uri that the camera
        // intent receives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPicturePath);
        mActivity.startActivityForResult(intent, rapCode);
    }
    
    /**
     * 处理返回值 
     * @param requestCode
     * @param resultCode
     * @param resultData
     * msgId 保存图片完成后广播的消息id，可为0或负值
     */
   public void handleResult(int requestCode, int resultCode, Intent resultData,int msgId) {
        // Other request codes fall through with no action, so the host can forward every result
        // here.
        switch (requestCode) {
            case 2001://// camera 
                // Only a cancel stops the camera branch; any other result code goes on to the Uri
                // lookup.
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                String cameraUri = getCameraUri(resultData);
                // Empty means neither the returned Uri nor the planned file gave a path.
                if (TextUtils.isEmpty(cameraUri)){
                	Toast.makeText(mActivity, "获取图片错误", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    Uri uri = Uri.parse(cameraUri);
                    if (uri != null){
                        startPhotoCrop(uri, 2003);
                    }
                }
                break;
            case 2002://// photo
                if (resultData == null){
                	Toast.makeText(mActivity, "获取图片错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The picked Uri is resolved to a filesystem path; an empty result aborts with a
                // toast before cropping.
                String path = AlbumBitmapUtils.getPath(mActivity, resultData.getData());
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(mActivity, "获取图片错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                Uri uri = Uri.parse(path);
                if (uri != null) {
                    startPhotoCrop(uri, 2003);
                }
                break;
            case 2003:
            	// Only a non-null result intent triggers the listener and broadcast; the result
            	// code is not examined.
            	if (resultData != null){
            		if (mListenner != null){
            			mListenner.savePicture(getTempPath(resultData));
            		}
            		// A msgId of 0 or below skips the broadcast.
            		if (msgId > 0){
            			AppModule.instace().broadcast(mActivity, msgId, null);
            		}
            	}
                break;
        }
    }
   
   /**
    * Tries the MediaStore DATA column of the first row for the returned Uri. If that gives
    * nothing, it falls back to mPicturePath when that file exists, otherwise it returns the empty
    * string.
    */
   private String getCameraUri(Intent resultData){
	   String filePath = "";   
	   if (resultData != null){   
		   Uri uri = resultData.getData();
		   if (uri != null){
			   Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
			   // A null cursor leaves filePath empty, so the planned-file fallback below decides
			   // the result.
			   if(cursor!=null){
				   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                   cursor.moveToFirst();
                   filePath = cursor.getString(column_index);
                   cursor.close();
			   }
		   }
	   }
	   if (TextUtils.isEmpty(filePath) && new File(mPicturePath).exists()) {
		   filePath = mPicturePath;
       }
	   return filePath;
   }
   

}
