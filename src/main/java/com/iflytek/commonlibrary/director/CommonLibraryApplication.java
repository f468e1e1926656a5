/*
 * Runs start-up set-up for apps that subclass it. onCreate hands the context to NetworkUtils and
 * GlobalVariables and then configures the shared Universal Image Loader singleton, whose default
 * display options come from getDisplayOption. The static getters build each DisplayImageOptions
 * set on first use and return that same object afterwards; screens pass these sets to displayImage
 * for covers, book pages, formula images and round avatars. Subclasses stay abstract until they
 * supply the framework and CommonLibraryInterface methods.
 */
package com.iflytek.commonlibrary.director;

import android.graphics.Bitmap;

import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.elpmobile.framework.FrameworkApplication;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 公共库的Application基类：初始化网络工具与图片加载器，并提供各类图片显示参数。
 * 应用的Application继承本类，实现FrameworkApplication与CommonLibraryInterface的跳转入口
 */
public abstract class CommonLibraryApplication extends FrameworkApplication implements CommonLibraryInterface {

    /**
     * Each field stays null until its getter first runs, then holds the one shared instance.
     */
    private static DisplayImageOptions sDisplayOption;
    private static DisplayImageOptions sDisplayElectronicOption;
    private static DisplayImageOptions sMcvDisplayOptionWithoutLoading;
    private static DisplayImageOptions sNewMcvDisplayOptionWithoutLoading;
    private static DisplayImageOptions sLatexDisplayOption;
    private static DisplayImageOptions sCircleImageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkUtils.onInitContext(this);
        GlobalVariables.setAppContext(this);
        initImageLoader();
    }

    private void initImageLoader() {
        // Returns early if the loader was already initialised, keeping the existing configuration.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // Loads run below normal thread priority, newest request first (LIFO), so rows just
        // scrolled into view load before older ones. Only one decoded size of each url is held in
        // memory, and disk files are named by the MD5 of the url inside a cap of 100 × 1024 × 1024
        // = 104,857,600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getDisplayOption())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 网络图片：内存与磁盘缓存，按2的幂采样
     */
    public static DisplayImageOptions getDisplayOption() {
        if (sDisplayOption == null) {
            // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 1000 × 1000 bitmap
            // takes about 2 MB rather than 4 MB but has no alpha. IN_SAMPLE_POWER_OF_2 halves the
            // decode size step by step, so a 2000 px image for a 400 px view decodes at 500 px.
            sDisplayOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loaded_failed)
                    .showImageOnFail(R.drawable.loaded_failed)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sDisplayOption;
    }

    /**
     * 电子作业图片：按控件大小精确缩放
     */
    public static DisplayImageOptions getDisplayElectronicOption() {
        if (sDisplayElectronicOption == null) {
            // EXACTLY scales the decoded bitmap to the target view size, and ARGB_8888 keeps full
            // colour and alpha.
            sDisplayElectronicOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loaded_failed)
                    .showImageOnFail(R.drawable.loaded_failed)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
        return sDisplayElectronicOption;
    }

    /**
     * 微课封面：加载前先清空控件原图（复用的列表项不显示旧图）
     */
    public static DisplayImageOptions getMcvDisplayOptionWithoutLoading() {
        if (sMcvDisplayOptionWithoutLoading == null) {
            // Unlike getDisplayOption this set does not apply EXIF orientation.
            sMcvDisplayOptionWithoutLoading = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loaded_failed)
                    .showImageOnFail(R.drawable.loaded_failed)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sMcvDisplayOptionWithoutLoading;
    }

    /**
     * 新版微课封面：不清空控件原图，精确缩放
     */
    public static DisplayImageOptions getNewMcvDisplayOptionWithoutLoading() {
        if (sNewMcvDisplayOptionWithoutLoading == null) {
            // Differs from the previous set only in the reset flag and the scale type, and
            // likewise skips EXIF orientation.
            sNewMcvDisplayOptionWithoutLoading = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loaded_failed)
                    .showImageOnFail(R.drawable.loaded_failed)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sNewMcvDisplayOptionWithoutLoading;
    }

    /**
     * 公式图片：不缩放，保留透明度
     */
    public static DisplayImageOptions getLatexDisplayOption() {
        if (sLatexDisplayOption == null) {
            // NONE decodes at the full source size whatever the view, so a large formula image
            // costs its full pixel count at 4 bytes each.
            sLatexDisplayOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loaded_failed)
                    .showImageOnFail(R.drawable.loaded_failed)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
        return sLatexDisplayOption;
    }

    /**
     * 头像：圆形显示
     */
    public static DisplayImageOptions getCircleImageOptions() {
        if (sCircleImageOptions == null) {
            // Empty or failed urls show the default avatar instead of the broken-image picture.
            // EXACTLY sizes the bitmap to the view, and CircleBitmapDisplayer then draws it as a
            // circle.
            sCircleImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.user_avatar_default)
                    .showImageOnFail(R.drawable.user_avatar_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }
        return sCircleImageOptions;
    }
}
