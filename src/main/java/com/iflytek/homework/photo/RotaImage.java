/*
 * Rotates a PhotoView a quarter turn per call, keeping the running angle in a field.
 */
package com.iflytek.homework.photo;

import uk.co.senab.photoview.PhotoView;

/**
 * 旋转图片
 */

public class RotaImage {
    float degrees = 0.0f;
    private PhotoView mImageView;

    public RotaImage(PhotoView img) {
        mImageView = img;
    }
    /**
     * 旋转图片
     */
    public void rotateImage() {
        if (mImageView != null) {
            // Angles run 90, 180, 270, 360; at 360 the modulo branch resets to 90.
            if (degrees < 360.0f) {
                degrees += 90.0f;
            } else if (degrees % 360.0f == 0) {
                degrees = 90.0f;
            }
            mImageView.setRotationTo(degrees);
        }
    }
}
