/*
 * Shows a single color swatch with a check-mark overlay. setColorValue picks the swatch image and
 * setRightImgVisibility shows or hides the mark. Both constructors inflate the same layout, so the
 * view works whether it is built in code or in XML.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.wps.R;

public class WpsPlateView extends FrameLayout {

    public enum ColorType {
        RED,  //红
        BLUE, //蓝
        BLACK //黑
    }

    public WpsPlateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wps_plate_selector_layout, this);
    }

    public WpsPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.wps_plate_selector_layout, this);
    }

    /**
     * RED and BLUE get their own images; any other value, including null, shows black.
     */
    public void setColorValue(ColorType colorType) {
        ImageView plateImg = (ImageView) findViewById(R.id.plateImg);
        if (colorType == ColorType.RED) {
            plateImg.setImageResource(R.mipmap.wps_red);
        } else if (colorType == ColorType.BLUE) {
            plateImg.setImageResource(R.mipmap.wps_blue);
        } else {
            plateImg.setImageResource(R.mipmap.wps_black);
        }
    }

    public void setRightImgVisibility(boolean isVisibility) {
        // GONE also removes the mark's layout space, not just its pixels.
        findViewById(R.id.rightImg).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }
}
