/*
 * Runs the legacy android.hardware.Camera on this SurfaceView. createCamera opens it and starts
 * preview at once when given a holder or when the surface is ready; otherwise surfaceChanged
 * starts it once the surface has a size. startPreview derives preview size, picture size, focus
 * mode and JPEG rotation from the display orientation that getDisplayOrientation computes. While
 * mCamera is null each camera call is skipped or returns a default, and closeCamera must run
 * before createCamera can open the camera again.
 */
package com.mobile.customcamera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览：打开后置相机，在本 SurfaceView 上预览，支持拍照、对焦、缩放与闪光灯。
 * 预览尺寸取与本视图宽高比最接近的尺寸，照片取最大尺寸。
 */
public class CameraView extends SurfaceView implements CameraComInterface, SurfaceHolder.Callback {

    /**
     * 预览界面变化(创建或尺寸改变)后的回调，一般用于重新对焦
     */
    public interface SurfaceChangedListener {
        void defaultFocus();
    }

    /**
     * Null until createCamera succeeds, and null again after closeCamera.
     */
    private Camera mCamera;
    private SurfaceChangedListener mSurfaceChangedListener;
    private int mExteaRotation = 0;
    /**
     * Kept current by the surface callbacks so createCamera knows whether it can start preview
     * right away.
     */
    private boolean mSurfaceReady = false;

    public CameraView(Context context) {
        super(context);
        init();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
    }

    public void setSurfaceChangedListener(SurfaceChangedListener listener) {
        mSurfaceChangedListener = listener;
    }

    /**
     * 照片在设备方向之外额外旋转的角度
     */
    public void setmExteaRotation(int mExteaRotation) {
        this.mExteaRotation = mExteaRotation;
        // With the camera closed the value is only stored, and the next startPreview applies it.
        // For example, orientation 90 plus extra 270 gives JPEG rotation 0.
        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setRotation((getDisplayOrientation() + mExteaRotation) % 360);
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * 打开相机并开始预览
     *
     * @param holder 预览的界面，为 null 时用本视图的界面
     */
    public void createCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera. It throws when the device is busy or
            // unavailable, and returns null when there is no back camera.
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
            return;
        }
        if (mCamera == null) {
            return;
        }
        SurfaceHolder target = holder != null ? holder : getHolder();
        // With no holder from the caller and before the surface exists, starting the preview is
        // left to surfaceChanged.
        if (holder != null || mSurfaceReady) {
            startPreview(target);
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            int orientation = getDisplayOrientation();
            mCamera.setDisplayOrientation(orientation);
            Camera.Parameters params = mCamera.getParameters();
            // At 90 or 270 degrees the sensor's long side runs along the view's height, so the
            // view sizes are swapped. A 1080x1920 portrait view is matched as 1920x1080, a ratio
            // of about 1.78.
            boolean portrait = orientation % 180 != 0;
            int viewW = portrait ? getHeight() : getWidth();
            int viewH = portrait ? getWidth() : getHeight();
            Camera.Size preview = closestRatio(params.getSupportedPreviewSizes(), viewW, viewH);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = largest(params.getSupportedPictureSizes());
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Auto focus is set only when listed, since an unsupported value makes setParameters
            // throw.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            params.setRotation((orientation + mExteaRotation) % 360);
            mCamera.setParameters(params);
            // The surface is attached after the parameters are set and before startPreview.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The display rotation is turned into degrees and subtracted from the back sensor's mounting
     * angle. A sensor at 90 gives 90 with the display upright and 0 at ROTATION_90.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm != null ? wm.getDefaultDisplay().getRotation()
                : (getContext() instanceof Activity ? ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0);
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Picks the size whose width/height ratio is nearest w/h. A candidate replaces the current
     * pick when it is more than 0.01 closer, or within 0.01 and larger in area. For a target of
     * 1.78, 1920x1080 beats 1280x720 by area, and 640x480 (1.33) loses. An unmeasured view (0)
     * falls back to the largest size.
     */
    private static Camera.Size closestRatio(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        if (w <= 0 || h <= 0) {
            return largest(sizes);
        }
        double target = (double) w / h;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double diff = Math.abs((double) s.width / s.height - target);
            if (best == null || diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Largest by pixel count; on equal areas the earlier entry is kept.
     */
    private static Camera.Size largest(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (s.width * s.height > best.width * best.height) {
                best = s;
            }
        }
        return best;
    }

    public void closeCamera() {
        if (mCamera != null) {
            // Focus cancel and preview stop share one try block so release still runs if they
            // throw. Clearing the field lets createCamera open the camera again.
            try {
                mCamera.cancelAutoFocus();
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
        if (mCamera != null) {
            try {
                // If the call throws it is only logged, and none of the callbacks will run.
                mCamera.takePicture(shutter, raw, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在视图中的某点对焦
     */
    public void requestFocuseAction(Point point, Camera.AutoFocusCallback callback) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            // Focus areas are set only when the camera supports them and the view has been
            // measured; autoFocus runs either way.
            if (params.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // 视图坐标换算到相机的 -1000~1000 坐标
                int vx = point.x * 2000 / getWidth() - 1000;
                // Scales to -1000..1000 across the view. On a 1080x1920 view, x 540 gives 0 and y
                // 0 gives -1000.
                int vy = point.y * 2000 / getHeight() - 1000;
                int orientation = getDisplayOrientation();
                // Rotates the tap into sensor coordinates by the display orientation. At 90, vx
                // 1000 and vy -1000 become x -1000 and y -1000.
                int x = orientation == 90 ? vy : orientation == 180 ? -vx : orientation == 270 ? -vy : vx;
                int y = orientation == 90 ? -vx : orientation == 180 ? -vy : orientation == 270 ? vx : vy;
                int half = 100;
                // A 200-unit square around the point, clamped to the range: a centre x of 950
                // gives a right edge of 1000, not 1050.
                Rect rect = new Rect(clamp(x - half), clamp(y - half), clamp(x + half), clamp(y + half));
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(new Camera.Area(rect, 1000));
                params.setFocusAreas(areas);
                mCamera.setParameters(params);
            }
            mCamera.autoFocus(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    public void cancelFocuseAction() {
        if (mCamera != null) {
            try {
                mCamera.cancelAutoFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getMaxZoom() {
        if (mCamera == null) {
            return 0;
        }
        Camera.Parameters params = mCamera.getParameters();
        return params.isZoomSupported() ? params.getMaxZoom() : 0;
    }

    @Override
    public void setZoom(int level) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            // Clamped to 0..max: level 50 with max 30 sets 30, and -5 sets 0. Without zoom support
            // nothing changes.
            params.setZoom(Math.max(0, Math.min(level, params.getMaxZoom())));
            mCamera.setParameters(params);
        }
    }

    @Override
    public int getZoom() {
        return mCamera == null ? 0 : mCamera.getParameters().getZoom();
    }

    @Override
    public String getFlashMode() {
        return mCamera == null ? null : mCamera.getParameters().getFlashMode();
    }

    @Override
    public void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        // A mode the camera does not list is ignored silently. This includes null, and any mode
        // when the device reports no flash modes.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only marks readiness; preview waits for surfaceChanged, which brings the size
        // startPreview uses.
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceReady = true;
        if (mCamera != null) {
            try {
                // Preview is stopped first because preview size cannot change while it runs.
                // startPreview then recomputes every parameter for the new size, and the listener
                // is notified only when a camera is open.
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPreview(holder);
            if (mSurfaceChangedListener != null) {
                mSurfaceChangedListener.defaultFocus();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // Stops the preview but keeps the camera open; only closeCamera releases it.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
