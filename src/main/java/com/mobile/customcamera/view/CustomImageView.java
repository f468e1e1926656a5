/*
 * Thumbnail cell: shows one local image and reports taps on the image or on its delete button to a
 * CallBack. It passes the path last given to setDataModel, which is null before the first call.
 */
package com.mobile.customcamera.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.elpmobile.framework.R;

public class CustomImageView extends LinearLayout implements View.OnClickListener {
    public interface CallBack {
        void onPicDelClick(String imgPath);
        void onThumbnailClick(String imgPath);
    }

    private String imgPath;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public CustomImageView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_image_view, this, true);
        // In a layout editor preview, no click listeners are attached.
        if (!isInEditMode()) {
            findViewById(R.id.delImg).setOnClickListener(this);
            findViewById(R.id.imageView).setOnClickListener(this);
        }
    }

    public CustomImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_image_view, this, true);
        if (!isInEditMode()) {
            findViewById(R.id.delImg).setOnClickListener(this);
            findViewById(R.id.imageView).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving with no callback set are dropped.
        if (v.getId() == R.id.delImg) {
            if (callBack != null) {
                callBack.onPicDelClick(imgPath);
            }
        } else if (v.getId() == R.id.imageView) {
            if(callBack != null)
            {
                callBack.onThumbnailClick(imgPath);
            }
        }
    }

    /**
     * 以 imgPath 作为标识，设置组件
     * @param imgPath 本地图片路径
     */
    public void setDataModel(String imgPath) {
        this.imgPath = imgPath;
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        Glide.with(getContext()).load("file://" + imgPath)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(imageView);
    }
}
