/*
 * Callbacks that IJsCallAndroid forwards its JavaScript calls to, each returning the string handed
 * back to the page; VolumeDetailLookActivity registers its presenter as this listener.
 */
package com.iflytek.commonlibrary.volumedetaillook.Inter;

/**
 * 打开错题本界面接口返回数据
 */

public interface IVolumeDetailLookData {
    /**
     * 返回初始化的html内容
     *
     * @return
     */
    String returnInitMainPageContent();

    String returnHtmlContent(String url);

    /**
     * 返回打开相机的图片地址
     *
     * @return
     */
    String returnCameraContent();

    /**
     * 自动填空
     *
     * @return
     */
    String returnAutoBlankContent();

    /**
     * JS传本地图片base64
     *
     * @return
     */
    String returnBase64ArrayContent();
}
