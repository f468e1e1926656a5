package com.iflytek.elpmobile.framework;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.iflytek.mcv.app.MyApplication;

/**
 * Extends the micro-lesson MyApplication (a MultiDexApplication through BaseApplication and the speech module's XAudioApplication), so
 * multidex is installed before the app code runs and the micro-lesson code can cast the
 * application to MyApplication. Concrete apps supply the album, light class and main shell
 * entry points.
 */
public abstract class FrameworkApplication extends MyApplication {

    /**
     * 获取照片(相机、相册、裁剪)
     *
     * @param targetActivity 目标Activity
     * @param requestCode    请求码，根据此判断拍照、选择照片
     * @param isCut          是否需要剪切功能
     * @param maxCount       可选取的图片最大数量
     * @param key            区别项，同一页面需要不同功能时使用
     * @param reqType        拍照、选取图片或全部
     */
    public abstract void openAlbum(Activity targetActivity, int requestCode, boolean isCut, int maxCount,
                                   @NonNull String key, int reqType);

    public abstract void connectLightClass();

    public abstract void disConnectLightClass();

    /**
     * 启动MainFragmentShell
     *
     * @param pageIndex 初始加载哪一页
     */
    public abstract void startMainFragmentShell(Context context, int pageIndex);
}
