/*
 * View side of the volume-detail screen, implemented by VolumeDetailLookActivity: reading and
 * saving content by URL, toasts and a request dialog, building the WebView, answering bridge
 * callbacks, opening the camera or keyboard screen, running work on the UI thread, and closing the
 * screen.
 */
package com.iflytek.commonlibrary.volumedetaillook.Inter;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * 试卷详情界面ui接口
 */

public interface IVolumeDetailLookUI extends BaseMvpView {
    String returnVolumeUrlContent(String urlStr);

    void saveVoulumeContentByUrl(String urlStr, String content);

    void showFailDialog(String msg);

    void showSucDialog(String msg);

    void showRequestDialog(String msg);

    void dismissRequestDialog();

    void stopLoadingView();

    void loadWebViews();

    void callBackJs(CallBackFunction function, String data);

    void showCamera(int piccount, CallBackFunction function);

    void runInUIThread(Runnable runnable);

    void startKeyBoardActivity(String title, String str);

    void finishThis(String askTeacherIds);

    void finishThis();
}
