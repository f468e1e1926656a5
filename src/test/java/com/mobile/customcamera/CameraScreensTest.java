/*
 * Builds the camera screens and the cropper through Robolectric's ActivityController with the
 * extras their callers pass: an output Uri, isshowalbum and picsize, or a picture path. The plain
 * camera must hide its album button and toggle its light. The second camera must return its
 * picture list and finish without killing the process. The cropper must keep drawing its bitmap
 * after being paused. Files live in a per-test temporary folder.
 */
package com.mobile.customcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.mobile.customcamera.view.CameraContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The camera and cropper screens, started with the extras their callers give. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cameraOpensWithoutAlbumAndTogglesTheLight() throws Exception {
        // EXTRA_OUTPUT names a file not yet written; with no isshowalbum extra the album button is
        // GONE.
        Intent intent = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder.getRoot(), "shot.jpg")));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.camera_container) instanceof CameraContainer);
        assertEquals(View.GONE, activity.findViewById(R.id.album_btn).getVisibility());
        View light = activity.findViewById(R.id.camera_light);
        // Each click flips the light button's selected state; one click from the start leaves it
        // selected.
        light.performClick();
        assertTrue(light.isSelected());
    }

    @Test
    public void camera2ReturnsItsPicturesWhenDone() {
        // Here EXTRA_OUTPUT is the folder itself rather than a file, and isshowalbum true makes
        // the album button VISIBLE.
        Intent intent = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(folder.getRoot()))
                .putExtra("isshowalbum", true).putExtra("picsize", 4);
        ActivityController<CameraActivity2> camera = Robolectric.buildActivity(CameraActivity2.class, intent).setup();
        CameraActivity2 activity = camera.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_btn).getVisibility());
        activity.findViewById(R.id.contrastive_explanation).performClick();
        // The contrastive_explanation button ends shooting. Idling runs the work it posted, after
        // which the result is OK and the list is present even though no photo was taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringArrayListExtra("pic_from_camera_result"));
        assertTrue(activity.isFinishing());
        // The finished camera goes away alone: the app that asked for the pictures keeps running.
        camera.pause().stop().destroy();
        assertFalse(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cropperShowsThePicture() throws Exception {
        File file = folder.newFile("page.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 60x40 JPEG, since the cropper decodes the file at path.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putExtra("path", file.getAbsolutePath());
        ActivityController<CropperActivity> screen = Robolectric.buildActivity(CropperActivity.class, intent).setup();
        CropperActivity activity = screen.get();
        assertEquals("重拍", ((TextView) activity.findViewById(R.id.tv_cancel)).getText().toString());
        // Paused under a dialog, the picture still shows.
        screen.pause();
        // A one-element array lets the anonymous Canvas set the flag while the local stays
        // effectively final.
        boolean[] drawn = {false};
        // The Canvas subclass only records calls to the drawBitmap(Bitmap, Matrix, Paint)
        // overload. A view that drew its picture another way would leave the flag false.
        activity.findViewById(R.id.cropper_view).draw(new Canvas(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                drawn[0] = true;
            }
        });
        assertTrue(drawn[0]);
    }
}
