/*
 * Opens the custom camera straight away on creation and then relays its result to a Handler set
 * earlier through setHandler. A single photo goes out as message 100 with the extra "uri". An
 * album pick (result code 2002) goes out as message 101 with the list of paths in reversed order.
 * The activity finishes after any result for its request.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ReviseActivity extends FragmentBaseShellEx {

    /**
     * Static, so it is shared by all instances and must be set before the camera result arrives;
     * if it is null, results are dropped.
     */
    private static Handler handler;

    public static void setHandler(Handler handler) {
        ReviseActivity.handler = handler;
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        Intent intent = new Intent(getContext(), CameraActivity.class);

        // The file name is the current time in milliseconds under the global temp path; any
        // existing file with that name is deleted first.
        File temp = new File(GlobalVariables.getTempPath(), new Date().getTime() + ".jpg");
        if (temp.exists()) {
            temp.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
        intent.putExtra("isshowalbum", true);
        // Passes on the caller's "picSize" extra as "picsize", defaulting to 0.
        intent.putExtra("picsize", getIntent().getIntExtra("picSize", 0));
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (handler != null) {
                    Message message = handler.obtainMessage(100, data.getStringExtra("uri"));
                    handler.sendMessage(message);
                }
            } else {
                // Result code 2002 carries images chosen from the album in "select_result"; the
                // list is copied before reversing so the intent's own list is left unchanged.
                if (resultCode == 2002) {
                    if (data != null) {
                        ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
                        if (imagePath != null && !imagePath.isEmpty() && handler != null) {
                            List<String> paths = new ArrayList<>();
                            paths.addAll(imagePath);
                            Collections.reverse(paths);
                            Message message = handler.obtainMessage(101, paths);
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }

        // finish runs for every result, including results with other request codes, so this
        // activity never stays open after the camera returns.
        finish();
    }
}
