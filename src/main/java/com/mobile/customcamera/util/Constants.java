/*
 * String keys shared across the camera code. SELECTED_PIC_SHARE_KEY is the IniUtils key under
 * which SelectedPicUtils keeps the selected picture paths.
 */
package com.mobile.customcamera.util;

/**
 * 静态常量
 */

public class Constants {
    public static final String SELECTED_PIC_SHARE_KEY = "selected_pic_share_key2";
    public static final String PIC_FROM_CAMERA_RESULT = "pic_from_camera_result";
    public static final String PIC_FROM_ALBUM_RESULT = "pic_from_album_result";
    /**
     * 已选择照片的路径列表（String）
     */
    public static final String IMAGE_PATH_LIST = "image_path_list";
    public static final String DATA_FROM_WEB = "data_from_web";
}
