/*
 * Looks up installed-package facts through PackageManager and hashes files. The current app's
 * version name and code come from its own PackageInfo, falling back to an empty string and 0 when
 * the lookup fails. Other packages are queried by name for presence and APK path. getFileMD5
 * streams a file through an MD5 digest in 8 KB chunks and formats the result as lowercase hex.
 */
package com.iflytek.AppUpdate.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Description: 安装包相关工具
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 suffice for versionName and versionCode; a failed lookup returns null, which
            // the getters below turn into defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // A null info or label yields an empty string rather than null.
        CharSequence label = info == null ? null : pm.getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Presence is judged only by whether the lookup throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装应用的apk文件路径
     */
    public static String getSourceApkFile(Context context, String packageName) {
        try {
            // sourceDir is the installed base APK's path; null when the package is absent.
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件的MD5值(32位小写十六进制),文件不存在或读取失败返回null
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking with 0xff turns the signed byte into 0–255 so %02x prints two digits,
                // e.g. byte -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
