/*
 * Takes one screenshot and passes it to ShareUtils. onCreate requests screen-capture permission
 * and onActivityResult obtains a MediaProjection. After 200 ms a virtual display mirrors the
 * screen into a one-image ImageReader, and one frame is taken, converted to a Bitmap, saved as
 * JPEG and shared. The reader is created before the permission request so both the refusal path
 * and the capture path can close it before finishing. Below API 21 a message is shown and the
 * activity finishes at once.
 */
package com.iflytek.wps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.wps.util.AppUtil;
import com.iflytek.wps.util.ShareUtils;
import com.iflytek.wps.util.ShotUtils;

import java.nio.ByteBuffer;

public class ScreenShotActivity extends BaseShell {

    /**
     * Matched in onActivityResult to recognise the permission result.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCapturePermission();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void requestCapturePermission() {
        if(Build.VERSION.SDK_INT < 21){
            Toast.makeText(this, "当前安卓版本暂不支持此文件分享哦...", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            createImageReader();
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // getMediaProjection returns null when the user declines, and then the reader is
            // closed and the activity finishes.
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                mImageReader.close();
                finish();
            }else{
                startScreenShot();
            }
        }
    }

    /**
     * Both runnables are posted to the main looper with the same delay, in this order, so the
     * virtual display exists before capture starts polling the reader.
     */
    private void startScreenShot() {
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                if(Build.VERSION.SDK_INT >= 21)
                    startVirtual();
            }
        }, 200);
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            public void run() {
                startCapture();
            }
        }, 200);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startVirtual() {
        mVirtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                AppUtil.getScreenWith(),
                AppUtil.getScreenheight(),
                getScreenDpi(),
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);
    }

    /**
     * Polls acquireLatestImage until a frame arrives, blocking the main thread meanwhile. If the
     * share queue is idle, the frame is converted (covetBitmap closes the image), saved and
     * shared; otherwise the image is closed and a message shown. Either way, the display, the
     * projection and the reader are then released.
     */
    private void startCapture() {
        // Busy-wait until a frame is available
        Image image;
        for (;;){
            image = mImageReader.acquireLatestImage();
            if(image != null)
                break;
        }
        ShareUtils shareUtils = ShareUtils.getInstance();
        // 判读分享队列是否空闲
        if(shareUtils.isIdle()){
            Bitmap bitmap = covetBitmap(image);
            String path = ShotUtils.getShareFilePath();
            BitmapUtils.saveFile(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
            shareUtils.sharePic(path);
        }else{
            image.close();
            Toast.makeText(this, "上个课件正在努力分享中，请稍后尝试本次分享...", Toast.LENGTH_SHORT).show();
        }

        stopVirtual();
        mImageReader.close();
        finish();
    }

    /**
     * Rows may carry padding, so the bitmap is first made wide enough to hold the full stride and
     * then cropped. For example, width 1080, pixelStride 4 and rowStride 4352 give 32 padding
     * bytes, which is 8 extra pixels: a 1088-wide bitmap cropped to 1080.
     */
    private Bitmap covetBitmap(Image image) {
        Bitmap bitmap = null;
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        int rowPadding = rowStride - pixelStride * width;
        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        image.close();
        return bitmap;
    }

    /**
     * Releases the display, then stops the projection. The null check makes repeated calls
     * harmless.
     */
    private void stopVirtual() {
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        tearDownMediaProjection();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void tearDownMediaProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void createImageReader() {
        // Screen-sized with RGBA_8888, matching the ARGB_8888 bitmap copy, and holding at most one
        // image at a time.
        mImageReader = ImageReader.newInstance(AppUtil.getScreenWith(), AppUtil.getScreenheight(), PixelFormat.RGBA_8888, 1);
    }

    /**
     * Density of the default display, used so the virtual display matches the real screen.
     */
    private int getScreenDpi(){
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return  displayMetrics.densityDpi;
    }

}
