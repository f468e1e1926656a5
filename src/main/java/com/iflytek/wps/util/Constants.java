/*
 * Holds shared string constants, here a key for camera-cropped pictures.
 */
package com.iflytek.wps.util;

public class Constants {
  /**
   * 教师端拍照截取图片进行分屏对比传进本地常量值
   */
  public static final String PIC_FROM_CAMERA_RESULT = "pic_from_camera_result";

}
