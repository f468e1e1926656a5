/*
 * Turns a PhotoView a further 90 degrees on each call, cycling 90, 180, 270, 360 and then back to
 * 90; with no view set, nothing happens.
 */
package com.iflytek.commonlibrary.views;

import uk.co.senab.photoview.PhotoView;

public class RotaImage {
    float degrees = 0;
    private PhotoView mImageView;
    public RotaImage(PhotoView img) {
        mImageView = img;
    }
    public void rotateImage() {
        if (mImageView != null) {
            if (degrees < 360) {
                degrees += 90;
            } else if (degrees % 360 == 0) {
                degrees = 90;
            }
            mImageView.setRotationTo(degrees);
        }
    }
}
