/*
 * An image view that switches between its normal colors and grayscale by setting or clearing a
 * color filter. A saturation-0 ColorMatrix removes all color, and mStatus records which state is
 * shown so isGray can report it; each view starts in NORMAL.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GrayImageView extends AppCompatImageView {
    private Status mStatus = Status.NORMAL;

    private enum Status {
        NORMAL, GRAY
    }

    public GrayImageView(Context context) {
        super(context);
    }

    public GrayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggle(){
        if (mStatus == Status.GRAY) {
            mStatus = Status.NORMAL;
            showNormal();
        } else if(mStatus == Status.NORMAL){
            mStatus = Status.GRAY;
            showGray();
        }
    }

    /**
     * Builds a new filter on each call; setting it replaces any color filter set earlier, and
     * showNormal clears it.
     */
    private void showGray(){
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
        this.setColorFilter(grayColorFilter);
    }

    private void showNormal(){
        this.setColorFilter(null);
    }

    public boolean isGray(){
        return mStatus == Status.GRAY;
    }
}
