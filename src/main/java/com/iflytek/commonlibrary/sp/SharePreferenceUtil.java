/*
 * Groups constant string keys for shared preference entries in the nested KEY class; the nested
 * VALUE class declares nothing, and no read or write code is here.
 */
package com.iflytek.commonlibrary.sp;

/**
 * 共享参数工具类
 *
 */
public class SharePreferenceUtil {




    /**
     * 共享参数标识
     */
    public static class KEY {
        /**
         * The string value is what gets stored, so changing a string loses entries saved under the
         * old one.
         */
        public static final String KEY_VOLUMElIBRARY_PROMPT = "volumelibraryprompt";//卷件库
        public static final String KEY_MYMUSIC_TIP = "mymusictip";//听听菌
        public static final String KEY_MYQUESTIONMATERIAL_TIP ="myquestionmaterialtip";//作业素材
        public static final String KEY_MYANSWERMATERIAL_TIP = "myanswermaterialtip";//答案素材
        public static final String KEY_CREATEHOMEWORK_TIP1 = "createhomeworktip1";//顶部消息提示
        public static final String KEY_CREATEHOMEWORK_TIP2 = "createhomeworktip2";//底部消息提示
    }

    /**
     * 共享参数值
     */
    public static class VALUE {


    }

}
