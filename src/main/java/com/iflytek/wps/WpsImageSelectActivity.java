/*
 * An activity with no layout that picks images and hands them on. onCreate pauses casting and,
 * depending on the "ImgType" extra, opens the custom camera or the album; with any other value
 * nothing is started. onActivityResult resumes casting and routes by count: more than one image
 * goes to ContrastiveExplanationActivity and exactly one goes to ExplanationBoardActivity. Then
 * the activity finishes.
 */
package com.iflytek.wps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.elpmobile.framework.FrameworkApplication;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.mobile.customcamera.CameraActivity2;
import com.mobile.customcamera.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 用来选择图片（拍照或相册）
 */
public class WpsImageSelectActivity extends BaseShell {

    /**
     * Request codes that tell the camera result apart from the album result in onActivityResult.
     */
    private static final int PHOTO_FROM_CAMERA = 100;
    private static final int PHOTO_FROM_ALBUM = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //pause当前投屏
        CastUtils.pauseCast(this);
        //根据传进来的Intent获取到类型和数量以图片
        if (TextUtils.equals(getIntent().getStringExtra("ImgType"),"camera")){
            //自定义相机
            Intent intent = new Intent(this, CameraActivity2.class);
            // The camera writes under the temp directory from GlobalVariables. Its album option is
            // enabled, and the number of pictures allowed comes from "picSize", defaulting to 1.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GlobalVariables.getTempPath(), "")));
            intent.putExtra("isshowalbum", true);
            intent.putExtra("picsize", getIntent().getIntExtra("picSize",1));
            startActivityForResult(intent, PHOTO_FROM_CAMERA);
        }else if (TextUtils.equals(getIntent().getStringExtra("ImgType"),"album")){
            //打开相册
            Application application = getApplication();
            // The album can only be opened through FrameworkApplication; under any other
            // Application nothing is started.
            if (application instanceof FrameworkApplication) {
                FrameworkApplication frameworkApplication = (FrameworkApplication) application;
                frameworkApplication.openAlbum(this, PHOTO_FROM_ALBUM, false, 0, "pic_from_album_result", 0);
            }
        }
    }

    /**
     * 处理拍照或相册返回的图片，并跳转到对应的界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Casting resumes before any routing, whatever the result code, so a cancelled pick also
        // restores the cast.
        super.onActivityResult(requestCode, resultCode, data);

        //重新开启之前自定义的投屏
        CastUtils.resumeCast(this);

        // Every path through this method ends in finish(), whether it was cancelled, had zero
        // images or had an unknown request code.
        if (requestCode == PHOTO_FROM_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // Example: three photos go to ContrastiveExplanationActivity and one photo goes to
                // ExplanationBoardActivity. An empty list starts nothing.
                if (data.getStringArrayListExtra("pic_from_camera_result").size() > 1) {
                    //更正
                    Intent intent = new Intent(this, ContrastiveExplanationActivity.class);
                    // The two targets expect different keys: this one keeps the source key, while
                    // ExplanationBoardActivity reads "image_path_list".
                    intent.putExtra("pic_from_camera_result", data.getStringArrayListExtra("pic_from_camera_result"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                } else if (data.getStringArrayListExtra("pic_from_camera_result").size() == 1) {
                    //批注
                    Intent intent = new Intent(this, ExplanationBoardActivity.class);
                    intent.putExtra("image_path_list", data.getStringArrayListExtra("pic_from_camera_result"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }

            }

        } else if (requestCode == PHOTO_FROM_ALBUM) {
            if (requestCode == PHOTO_FROM_ALBUM) {
                if (null != data) {

                    // Each chosen path is copied to a temp path from BitmapUtil, in the same
                    // order, and the copies, not the originals, are passed on.
                    ArrayList<String> images = data.getStringArrayListExtra("pic_from_album_result");

                    ArrayList<String> tmpList = new ArrayList<>();

                    for (String picPath : images) {
                        String desPath = BitmapUtil.getTempPath(this, picPath);
                        BitmapUtil.copyFile(picPath, desPath);
                        tmpList.add(desPath);
                    }

                    // The same count rule as the camera branch, applied to the copied paths.
                    if (tmpList.size() > 1) {
                        //更正
                        Intent intent = new Intent(this, ContrastiveExplanationActivity.class);
                        intent.putExtra("pic_from_album_result", tmpList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    } else if (tmpList.size() == 1) {
                        //批注
                        Intent intent = new Intent(this, ExplanationBoardActivity.class);
                        intent.putExtra("image_path_list", tmpList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    }


                }
            }
        }
        //结束当前选择图片的界面
        finish();

    }

}
