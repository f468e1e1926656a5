package com.iflytek.nimsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.iflytek.nimsdk.activity.TeacherPrepareActivity;
import com.iflytek.wps.WhiteBoardActivity;
import com.mobile.customcamera.CameraActivity;
import com.mobile.customcamera.CropperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class TmpShotOtherTest {
    private static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/shot-other-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        shot(Robolectric.buildActivity(TeacherPrepareActivity.class, new Intent()).setup().get(), "prepare");
        shot(Robolectric.buildActivity(com.iflytek.nimsdk.activity.EvaluateActivity.class, new Intent().putExtra("KEY_INFO_MODEL", new com.iflytek.nimsdk.model.RtsInfoModel())).setup().get(), "evaluate");
        shot(Robolectric.buildActivity(com.iflytek.nimsdk.activity.RecordsActivity.class, new Intent()).setup().get(), "records");
        shot(Robolectric.buildActivity(com.iflytek.nimsdk.activity.AgreementActivity.class, new Intent()).setup().get(), "agreement");
    }
}
