/*
 * Camera operations a preview exposes to its screen: capture, zoom level and flash mode,
 * implemented by CameraView.
 */
package com.mobile.customcamera.view;

import android.hardware.Camera;

/**
 * 相机的操作：拍照、缩放、闪光灯
 */
public interface CameraComInterface {

    void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback);

    int getMaxZoom();

    void setZoom(int level);

    int getZoom();

    String getFlashMode();

    void setFlashMode(String mode);
}
