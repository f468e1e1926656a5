package com.iflytek.elpmobile.framework;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Photo entry point. requestCode and key let one page tell several calls apart.
 */
public interface FrameLibraryInterface {
    String SELECT_RESULT = "select_result";

    /**
     * 拍照、选取、裁剪对话框
     *
     * @param requestCode 请求码，用于区分相同方法区分不同调用
     * @param isCut       是否需要裁剪功能
     * @param maxCount    可选择照片上限
     * @param key         区别项，扩展方法使用
     */
    void openPhoto(Activity targetActivity, int requestCode, boolean isCut, int maxCount, @NonNull String key);

}
