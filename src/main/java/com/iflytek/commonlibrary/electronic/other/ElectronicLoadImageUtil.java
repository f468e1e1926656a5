package com.iflytek.commonlibrary.electronic.other;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.iflytek.commonlibrary.utils.ScreenUtil;

/**
 * description：电子卷相关模块图片加载类
 */

public class ElectronicLoadImageUtil {

    /**
     * 屏幕宽
     */
    private static int SCREEN_WIDTH = 0;

    /**
     * 图片显示放大倍数
     */
    private static int SCARE = 2;


    /**
     * @param context     上下文对象
     * @param url         图片url
     * @param imageView   图片显示容器
     */
    public static void loadImage(final Context context, String url, final ImageView imageView) {

        if (!url.startsWith("http") && !url.startsWith("aliba") && !url.startsWith("www")) {
            url = "file://" + url;
        }

        final String finalUrl = url;
        // CENTER_INSIDE while loading keeps the error drawable at its own size instead of
        // stretching it.
        if (imageView.getScaleType() != ImageView.ScaleType.CENTER_INSIDE) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // DiskCacheStrategy.SOURCE caches the original downloaded data, not the resized result.
        Glide.with(context)
                .load(finalUrl)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        //返回false，交由Glide显示错误图片
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // FIT_XY fills the view exactly, so the width set below sets the displayed
                        // size.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        //计算图片显示的宽度，按照倍率放大
                        int scaleWidth = resource.getIntrinsicWidth() * SCARE;
                        // This is computed only on the first successful load and then reused for
                        // every later image.
                        if (SCREEN_WIDTH == 0) {
                            SCREEN_WIDTH = ScreenUtil.getScreenWidth(context);
                        }
                        // The cast requires the ImageView's parent to be a LinearLayout, because
                        // the layout params are read as LinearLayout.LayoutParams.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        // Example: on a 1080-pixel screen with 20-pixel left and right margins the
                        // cap is 1040. An image with an intrinsic width of 300 is shown at 600,
                        // while one of 600 would reach 1200 and is capped to 1040.
                        int imageWidth = SCREEN_WIDTH - params.leftMargin - params.rightMargin;
                        //避免显示宽度超过屏幕宽度
                        if (scaleWidth > imageWidth) {
                            scaleWidth = imageWidth;
                        }
                        params.width = scaleWidth;
                        imageView.setLayoutParams(params);
                        // Lets the view adjust its bounds to keep the drawable's aspect ratio now
                        // that its width is fixed.
                        imageView.setAdjustViewBounds(true);
                        // Returning false lets Glide still set the drawable into the view after
                        // these layout changes.
                        return false;
                    }
                })
                .error(com.iflytek.commonlibrary.R.drawable.loaded_failed)
                .into(imageView);
    }


}
