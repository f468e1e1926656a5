/*
 * Uses the camera as a live booth view. It sends a cast switch command, opens CameraActivity2 with
 * every on-screen widget hidden, and finishes once the camera returns.
 */
package com.iflytek.wps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.online.net.LightClassConnectManger;
import com.mobile.customcamera.CameraActivity2;

import java.io.File;
import java.util.Date;

public class WpsPhysicalBoothActivity extends BaseShell {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //切换全屏plugin
        LightClassConnectManger.getInstance().sendSwitchCastCommand(0);
        Intent intent = new Intent(this, CameraActivity2.class);

        // The file name is the current time in milliseconds; any file already at that path is
        // deleted so the camera writes to a fresh one.
        File file = new File(GlobalVariables.getTempPath(), new Date().getTime() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("hide_all_widget", true);
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Matches the request code 0 used above; the result code and data are ignored.
        if (requestCode == 0) {
            finish();
        }
    }
}
