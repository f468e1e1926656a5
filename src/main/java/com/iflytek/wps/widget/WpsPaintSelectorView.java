/*
 * Shows a popup where the user picks a pen width (0 to 2) with three icons and a color (0 red, 1
 * blue, 2 black) with three WpsPlateView swatches. Each click updates the visible selection,
 * stores the new value and sends both current values to CallBack, so the listener always gets a
 * complete width and color pair. Changing the color also swaps the three width icons to that
 * color's set.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.wps.R;

/**
 * wps 画笔
 */

public class WpsPaintSelectorView extends LinearLayout implements View.OnClickListener {
    /**
     * Set through setListener after construction; null means clicks change only this popup.
     */
    private CallBack callBack;

    public interface CallBack {
        void callback(int widthType, int colorType);
    }

    public void setListener(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Exactly one of these three width icons is selected at a time.
     */
    private ImageView paintWidth01;
    private ImageView paintWidth02;
    private ImageView paintWidth03;

    /**
     * Exactly one of these swatches shows its check mark.
     */
    private WpsPlateView plateRedView;
    private WpsPlateView plateBlueView;
    private WpsPlateView plateBlackView;
    //画笔粗细：0最细 1中等 2 最粗
    private int widthTyp = 0;
    //0红色，1蓝色 2黑色
    private int colorType = 0;

    /**
     * Defaults are the thinnest width and red, which matches the zero values WpsFloatingView
     * starts with.
     */
    public WpsPaintSelectorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wps_paint_select_layout, this);
        if (!isInEditMode()) {
            //绑定点击事件
            findViewById(R.id.paintWidth01).setOnClickListener(this);
            findViewById(R.id.plateRedView).setOnClickListener(this);
            findViewById(R.id.paintWidth02).setOnClickListener(this);
            findViewById(R.id.plateBlueView).setOnClickListener(this);
            findViewById(R.id.paintWidth03).setOnClickListener(this);
            findViewById(R.id.plateBlackView).setOnClickListener(this);

            //初始化画笔宽度UI，及第二个UI样式（按压样式）默认为第一个
            paintWidth01 = (ImageView) findViewById(R.id.paintWidth01);
            paintWidth02 = (ImageView) findViewById(R.id.paintWidth02);
            paintWidth03 = (ImageView) findViewById(R.id.paintWidth03);
            // The first width icon starts as the selected one.
            paintWidth01.setSelected(true);
            paintWidth02.setSelected(false);
            paintWidth03.setSelected(false);

            //初始化颜色选择是否 红色默认
            plateRedView = (WpsPlateView) findViewById(R.id.plateRedView);
            plateBlueView = (WpsPlateView) findViewById(R.id.plateBlueView);
            plateBlackView = (WpsPlateView) findViewById(R.id.plateBlackView);
            // Each swatch gets its own color image; the check mark is shown only on red.
            plateRedView.setColorValue(WpsPlateView.ColorType.RED);
            plateBlueView.setColorValue(WpsPlateView.ColorType.BLUE);
            plateBlackView.setColorValue(WpsPlateView.ColorType.BLACK);
            plateRedView.setRightImgVisibility(true);
            plateBlueView.setRightImgVisibility(false);
            plateBlackView.setRightImgVisibility(false);

            // Loads the red width icons and sets colorType to 0. callBack is still null inside the
            // constructor, so this first call reports nothing.
            setPaintWidthResource(0);
        }
    }

    //设置画笔粗细的图片资源,type 0 红色，1蓝色，2黑色
    private void setPaintWidthResource(int type) {
        // colorType is set before the callback so the report carries the new color. Any type other
        // than 0 or 1 loads the black icons, but the raw value is still stored and reported.
        colorType = type;
        if (type == 0) {
            paintWidth01.setImageResource(R.mipmap.wps_red01);
            paintWidth02.setImageResource(R.mipmap.wps_red02);
            paintWidth03.setImageResource(R.mipmap.wps_red03);
        } else if (type == 1) {
            paintWidth01.setImageResource(R.mipmap.wps_blue01);
            paintWidth02.setImageResource(R.mipmap.wps_blue02);
            paintWidth03.setImageResource(R.mipmap.wps_blue03);
        } else {
            paintWidth01.setImageResource(R.mipmap.wps_black01);
            paintWidth02.setImageResource(R.mipmap.wps_black02);
            paintWidth03.setImageResource(R.mipmap.wps_black03);
        }
        if (callBack != null) {
            callBack.callback(widthTyp, colorType);
        }
    }

    /**
     * Selects the thinnest width and keeps the current color. Example: with blue chosen this
     * reports (0, 1).
     */
    private void setPaintWidth01Selected() {
        widthTyp = 0;
        paintWidth01.setSelected(true);
        paintWidth02.setSelected(false);
        paintWidth03.setSelected(false);
        if (callBack != null) {
            callBack.callback(widthTyp, colorType);
        }
    }

    /**
     * Selects the middle width and reports (1, colorType).
     */
    private void setPaintWidth02Selected() {
        widthTyp = 1;
        paintWidth01.setSelected(false);
        paintWidth02.setSelected(true);
        paintWidth03.setSelected(false);
        if (callBack != null) {
            callBack.callback(widthTyp, colorType);
        }
    }

    /**
     * Selects the thickest width and reports (2, colorType).
     */
    private void setPaintWidth03Selected() {
        widthTyp = 2;
        paintWidth01.setSelected(false);
        paintWidth02.setSelected(false);
        paintWidth03.setSelected(true);
        if (callBack != null) {
            callBack.callback(widthTyp, colorType);
        }
    }

    @Override
    public void onClick(View v) {
        // Width clicks change only the width. Swatch clicks move the check mark first and then
        // call setPaintWidthResource, which swaps the icons and reports the new color with the
        // current width.
        if (v.getId() == R.id.paintWidth01) {
            setPaintWidth01Selected();
        } else if (v.getId() == R.id.paintWidth02) {
            setPaintWidth02Selected();
        } else if (v.getId() == R.id.paintWidth03) {
            setPaintWidth03Selected();
        } else if (v.getId() == R.id.plateRedView) {
            plateRedView.setRightImgVisibility(true);
            plateBlueView.setRightImgVisibility(false);
            plateBlackView.setRightImgVisibility(false);
            setPaintWidthResource(0);
        } else if (v.getId() == R.id.plateBlueView) {
            plateRedView.setRightImgVisibility(false);
            plateBlueView.setRightImgVisibility(true);
            plateBlackView.setRightImgVisibility(false);
            setPaintWidthResource(1);
        } else if (v.getId() == R.id.plateBlackView) {
            plateRedView.setRightImgVisibility(false);
            plateBlueView.setRightImgVisibility(false);
            plateBlackView.setRightImgVisibility(true);
            setPaintWidthResource(2);
        }
    }
}
