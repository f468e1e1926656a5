package com.iflytek.commonlibrary.photoviews.emulatewechat.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.iflytek.commonlibrary.photoviews.emulatewechat.ImageSelectorActivity;

/**
 * Every overload ends in ImageSelectorActivity.openActivity, and resultCode is forwarded
 * unchanged.
 */
public class ImageSelectorUtils {

    /**
     * 选择的结果key
     */
    public static final String SELECT_RESULT = "select_result";

    /**
     * 打开图库
     *
     * @param fragment    Fragment
     * @param resultCode  requset的code
     * @param resultBundleKey 传到Buundle的key
     */
    public static void openPhoto(Fragment fragment,int resultCode,@NonNull String resultBundleKey) {
        // Defaults to multi-select with maxSelectNum 0.
        openPhoto(fragment,resultCode,false,0,resultBundleKey);
    }

    /**
     * 打开图库
     *
     * @param fragment    Fragment
     * @param resultCode  requset的code
     * @param isSingle    是否单选
     * @param maxSelectNum    可选的最大的图片数
     * @param resultBundleKey 传到Buundle的key
     */
    public static void openPhoto(Fragment fragment,int resultCode,boolean isSingle,int maxSelectNum, @NonNull String resultBundleKey) {
        // Passes -1 as screenOrientation when the caller gives none.
        openPhoto(fragment, resultCode, isSingle, maxSelectNum, resultBundleKey, -1);
    }
    /**
     *
     * @param fragment Fragment
     * @param resultCode  requset的code
     * @param isSingle 是否单选
     * @param maxSelectNum  可选的最大的图片数
     * @param resultBundleKey 传到Buundle的key
     * @param screenOrientation    屏幕方向
     */
    public static void openPhoto(Fragment fragment,int resultCode,boolean isSingle,int maxSelectNum,@NonNull String resultBundleKey,int screenOrientation){
        ImageSelectorActivity.openActivity(fragment, resultCode, isSingle, maxSelectNum, resultBundleKey,screenOrientation);
    }

    /**
     * 打开图库
     *
     * @param activity    Activity
     * @param resultCode  requset的code
     * @param resultBundleKey 传到Buundle的key
     */
    public static void openPhoto(Activity activity,int resultCode,@NonNull String resultBundleKey) {
        // Same defaults as the Fragment overload: multi-select and maxSelectNum 0.
        openPhoto(activity, resultCode, false, 0, resultBundleKey);
    }
    /**
     * 打开图库
     *
     * @param activity    Activity
     * @param resultCode  requset的code
     * @param isSingle    是否单选
     * @param maxSelectNum    可选的最大的图片数
     * @param resultBundleKey 传到Buundle的key
     */
    public static void openPhoto(Activity activity,int resultCode,boolean isSingle,int maxSelectNum, @NonNull String resultBundleKey) {
        // Passes -1 as screenOrientation when the caller gives none.
        openPhoto(activity, resultCode, isSingle, maxSelectNum, resultBundleKey, -1);
    }

    /**
     *
     * @param activity Activity
     * @param resultCode  requset的code
     * @param isSingle 是否单选
     * @param maxSelectNum  可选的最大的图片数
     * @param resultBundleKey 传到Buundle的key
     * @param screenOrientation    屏幕方向
     */
    public static void openPhoto(Activity activity,int resultCode,boolean isSingle,int maxSelectNum,@NonNull String resultBundleKey,int screenOrientation){
        ImageSelectorActivity.openActivity(activity, resultCode, isSingle,maxSelectNum ,resultBundleKey,screenOrientation);
    }


}
