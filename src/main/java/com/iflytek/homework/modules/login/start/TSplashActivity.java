/*
 * Shows a full-screen splash image for two seconds, then opens MainFragmentShell and closes
 * itself. The image is a PNG under the app root path, chosen by device type (pad or phone) and by
 * the initial orientation. Universal Image Loader loads it into a stretched ImageView. Back
 * presses are ignored, so the user can't leave during the delay.
 */
package com.iflytek.homework.modules.login.start;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TSplashActivity extends BaseShellEx {
    private ImageView iv_bg;
    private boolean isPad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        // The no-argument Handler posts to the looper of the thread running onCreate. After 2000
        // ms it starts the next screen and then calls finish(), which takes the splash off the
        // back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
                finish();
            }
        }, 2000);
    }

    private void startMainActivity() {
        Intent intent = new Intent(getContext(), MainFragmentShell.class);
        // Sets the extra "form" to false for MainFragmentShell.
        intent.putExtra("form", false);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
    }

    private void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        isPad = DeviceTools.isPad(this);
        // The file name suffix is 1 on a pad and 0 on a phone. Any orientation other than portrait
        // adds an h before "start". For example, a phone in landscape loads
        // splash_common_Teacherhstart0.png.
        if(isPad) {
            //pad
            if(mInitOrientation== Configuration.ORIENTATION_PORTRAIT){
                ImageLoader.getInstance().displayImage("file:///"  + GlobalVariables.getAppRootPath2() + "/splash_common_Teacherstart1.png" ,iv_bg, HomeworkApplication.getLocalImageOptions2());
            }else {
                ImageLoader.getInstance().displayImage("file:///"  + GlobalVariables.getAppRootPath2() + "/splash_common_Teacherhstart1.png" ,iv_bg, HomeworkApplication.getLocalImageOptions2());
            }
        }else{
            //phone
            if(mInitOrientation== Configuration.ORIENTATION_PORTRAIT){
                ImageLoader.getInstance().displayImage("file:///"  + GlobalVariables.getAppRootPath2() + "/splash_common_Teacherstart0.png" ,iv_bg, HomeworkApplication.getLocalImageOptions2());
            }else {
                ImageLoader.getInstance().displayImage("file:///"  + GlobalVariables.getAppRootPath2() + "/splash_common_Teacherhstart0.png" ,iv_bg, HomeworkApplication.getLocalImageOptions2());
            }
        }
    }
}
