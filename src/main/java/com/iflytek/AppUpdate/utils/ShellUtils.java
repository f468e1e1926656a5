/*
 * Installs an APK by running "pm install -r" on the path, replacing any installed version, and
 * reports success when the process exits with 0.
 */
package com.iflytek.AppUpdate.utils;

import android.content.Context;

/**
 * Description: 通过pm命令静默安装(需要系统权限)
 */
public class ShellUtils {

    /**
     * @return 安装是否成功
     */
    public static boolean installSilent(Context context, String filePath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", filePath});
            // Blocks the calling thread until pm exits.
            return process.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
