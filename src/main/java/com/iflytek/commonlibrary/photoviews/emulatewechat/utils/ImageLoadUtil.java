/*
 * Wraps Glide requests so a caller can pass any host object (a support or framework Fragment, a
 * FragmentActivity, an Activity or a plain Context) and get the matching Glide.with overload,
 * which ties the request to that host's lifecycle. The short overloads fill in default placeholder
 * and error drawables, a false skip-memory-cache flag and no listener, then hand off to the
 * full-argument methods. Each full method repeats the same instanceof chain. They differ only in
 * the source (a resource id, a File or a URL string) and the destination (an ImageView or a bitmap
 * Target).
 */
package com.iflytek.commonlibrary.photoviews.emulatewechat.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.iflytek.commonlibrary.R;

import java.io.File;

public class ImageLoadUtil {

    /**
     * Loads a drawable resource with no placeholder or error image. The order of the instanceof
     * tests matters: FragmentActivity is a subclass of Activity, and Activity is a subclass of
     * Context. Testing a broader type first would send a FragmentActivity to a broader overload.
     */
    public static void loadImageFromResource(Object object, @DrawableRes int resId, ImageView toView) {
        if (object instanceof Fragment) {
            Glide.with((Fragment) object).load(resId).dontAnimate().into(toView);
        } else if (object instanceof android.app.Fragment) {
            Glide.with((android.app.Fragment) object).load(resId).dontAnimate().into(toView);
        } else if (object instanceof FragmentActivity) {
            Glide.with((FragmentActivity) object).load(resId).dontAnimate().into(toView);
        } else if (object instanceof Activity) {
            Glide.with((Activity) object).load(resId).dontAnimate().into(toView);
        } else if (object instanceof Context) {
            Glide.with((Context) object).load(resId).dontAnimate().into(toView);
        } else {
            // Any other host type fails here, and so does null, because instanceof is false for
            // null.
            throw new RuntimeException(
                    "object must be one of flowing:android.app.Activity,android.app.Fragment," +
                    "android.support.v4.app.Fragment," +
                    "android.support.v4.app.FragmentActivity," +
                    "android.content.Context");
        }
    }

    /**
     * 中间方法，参数一可以是FragmentActivity，Activity，Fragment，Fragment ,Context
     *
     * @param object 可以是FragmentActivity，Activity，Fragment，Fragment，Context
     * @param path   文件路径
     * @param iv     展示界面
     */
    public static void loadImageFromFile(Object object, String path, ImageView iv) {
        // Uses the board loading and board failure drawables as the placeholder and error images.
        loadImageFromFile(object, path, R.drawable.board_load_pic, R.drawable.board_load_pic_fail, iv);
    }

    /**
     * Builds a File from the path before calling Glide, so a null path throws NullPointerException
     * from the File constructor, whatever the host is.
     */
    public static void loadImageFromFile(Object object, String path, int defResId, int failResId, ImageView iv) {
        if (object instanceof Fragment) {
            // Disk caching is off for file loads, so each load decodes the file itself rather than
            // a disk-cached copy. The memory cache stays at Glide's default.
            Glide.with((Fragment) object).load(new File(path)).placeholder(defResId).error(failResId).dontAnimate().diskCacheStrategy(
                    DiskCacheStrategy.NONE).into(iv);
        } else if (object instanceof android.app.Fragment) {
            Glide.with((android.app.Fragment) object).load(new File(path)).placeholder(defResId).error(failResId).dontAnimate().diskCacheStrategy(
                    DiskCacheStrategy.NONE).into(iv);
        } else if (object instanceof FragmentActivity) {
            Glide.with((FragmentActivity) object).load(new File(path)).placeholder(defResId).error(failResId).dontAnimate().diskCacheStrategy(
                    DiskCacheStrategy.NONE).into(iv);
        } else if (object instanceof Activity) {
            Glide.with((Activity) object).load(new File(path)).placeholder(defResId).error(failResId).dontAnimate().diskCacheStrategy(
                    DiskCacheStrategy.NONE).into(iv);
        } else if (object instanceof Context) {
            Glide.with((Context) object).load(new File(path)).placeholder(defResId).error(failResId).dontAnimate().diskCacheStrategy(
                    DiskCacheStrategy.NONE).into(iv);
        } else {
            throw new RuntimeException(
                    "object must be one of flowing:android.app.Activity,android.app.Fragment," +
                    "android.support.v4.app.Fragment," +
                    "android.support.v4.app.FragmentActivity," +
                    "android.content.Context");
        }
    }

    public static void loadImageFromUrl(Object object, String url, ImageView imageView) {
        // Defaults skipMemoryCache to false, so a repeat load of the same URL may come from
        // Glide's memory cache.
        loadImageFromUrl(object, url, imageView, false);
    }

    public static void loadImageFromUrl(Object object, String url, ImageView imageView, boolean skipMemoryCache) {
        // Uses the loading and load-failure drawables and passes no listener.
        loadImageFromUrl(object, url, R.drawable.my_pic_loading, R.drawable.my_pic_load_fail, imageView, skipMemoryCache, null);
    }

    public static void loadImageFromUrl(Object object, String url, ImageView imageView, RequestListener requestListener) {
        // Same defaults as above, but forwards the caller's listener so it learns whether the load
        // succeeded or failed.
        loadImageFromUrl(object, url, R.drawable.my_pic_loading, R.drawable.my_pic_load_fail, imageView, false, requestListener);
    }

    public static void loadImageFromUrl(Object object, String url, int defResId, int failResId, ImageView iv) {
        // Keeps the memory cache on and passes no listener.
        loadImageFromUrl(object, url, defResId, failResId, iv, false, null);
    }

    public static void loadImageAsBitmap(Object object, String url, Target target, int defResId, int failResId){
        // The parameter order differs from the full overload: here the Target comes before the
        // drawable ids. The call reorders them and adds skipMemoryCache false and no listener.
        loadImageAsBitmap(object, url, defResId, failResId, target, false, null);
    }

    /**
     * asBitmap makes Glide decode to a Bitmap and deliver it to the given Target instead of an
     * ImageView, so the caller decides what to do with the decoded image.
     */
    public static void loadImageAsBitmap(Object object, String url, int defResId, int failResId, Target target, boolean skipMemoryCache, RequestListener requestListener){
        if (object instanceof Fragment) {
            Glide.with((Fragment) object).load(url).asBitmap().placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(target);
        } else if (object instanceof android.app.Fragment) {
            Glide.with((android.app.Fragment) object).load(url).asBitmap().placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(target);
        } else if (object instanceof FragmentActivity) {
            Glide.with((FragmentActivity) object).load(url).asBitmap().placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(target);
        } else if (object instanceof Activity) {
            Glide.with((Activity) object).load(url).asBitmap().placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(target);
        } else if (object instanceof Context) {
            Glide.with((Context) object).load(url).asBitmap().placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(target);
        } else {
            throw new RuntimeException(
                    "object must be one of flowing:android.app.Activity,android.app.Fragment," +
                            "android.support.v4.app.Fragment," +
                            "android.support.v4.app.FragmentActivity," +
                            "android.content.Context");
        }
    }

    /**
     * 按地址加载图片
     *
     * @param object          可以是FragmentActivity，Activity，Fragment，Fragment ,Context
     * @param url             加载的地址
     * @param defResId        默认图片的id
     * @param failResId       错误图片的id
     * @param iv              显示的iv
     * @param skipMemoryCache 是否去除Glide的缓存
     * @param requestListener 加载结果监听，可为null
     */
    public static void loadImageFromUrl(Object object, String url, int defResId, int failResId, ImageView iv, boolean skipMemoryCache, RequestListener requestListener) {
        // Shows the placeholder while loading and the error drawable on failure. dontAnimate swaps
        // in the result without a fade. Passing skipMemoryCache true bypasses Glide's memory cache
        // for this request only.
        if (object instanceof Fragment) {

            Glide.with((Fragment) object).load(url).placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(iv);
        } else if (object instanceof android.app.Fragment) {
            Glide.with((android.app.Fragment) object).load(url).placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(iv);
        } else if (object instanceof FragmentActivity) {
            Glide.with((FragmentActivity) object).load(url).placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(iv);
        } else if (object instanceof Activity) {
            Glide.with((Activity) object).load(url).placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(iv);
        } else if (object instanceof Context) {
            Glide.with((Context) object).load(url).placeholder(defResId).error(failResId).dontAnimate().skipMemoryCache(
                    skipMemoryCache).listener(requestListener).into(iv);
        } else {
            throw new RuntimeException(
                    "object must be one of flowing:android.app.Activity,android.app.Fragment," +
                    "android.support.v4.app.Fragment," +
                    "android.support.v4.app.FragmentActivity," +
                    "android.content.Context");
        }
    }
}
