/*
 * Helpers for classifying files by extension and for gating use of the office app.
 * showAuthorityTips checks whether the package com.kingsoft.moffice_pro is installed. If it is
 * not, it shows a confirm dialog whose confirm button downloads the installer APK, reports
 * progress in a notification and opens the package installer on success. If it is installed, two
 * specific device models may instead get a floating-window hint until the user chooses to ignore
 * it, and that choice is stored through IniUtils under WPS_TIPS_IGNORE. The download dialog and
 * the download itself take their Context from AppUtil.getCurrentActivity(), so they need a current
 * activity.
 */
package com.iflytek.wps.util;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.wps.R;
import com.iflytek.wps.WpsWebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * describe  wps 工具方法
 */
public class WpsUtils {

  /**
   * Preference key read and written through IniUtils; once it is true, showAuthorityTips skips the
   * floating-window hint.
   */
  final static private String WPS_TIPS_IGNORE = "wps_tips_ignore";

  public static boolean isPptFile(File f) {
    // Takes the text after the last dot, lower-cased, or "" when there is no dot, then matches by
    // substring. So "Deck.PPTX" yields "pptx" and counts, and a name with no extension never
    // matches.
    String fileName = f.getName().lastIndexOf(".") < 0 ? "" :
        f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length())
            .toLowerCase();
    if (fileName.contains("ppt")) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isPdfFile(File f) {
    // Same extension rule as isPptFile, so "Report.pdf" yields "pdf" and matches.
    String fileName = f.getName().lastIndexOf(".") < 0 ? "" :
        f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length())
            .toLowerCase();
    if (fileName.contains("pdf")) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isExcelFile(File f) {

    // Same extension rule as isPptFile; "sheet.XLSX" gives "xlsx", which contains "xls", so both
    // old and new formats match.
    String fileName = f.getName().lastIndexOf(".") < 0 ? "" :
        f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length())
            .toLowerCase();
    if (fileName.contains("xls")) {
      return true;
    } else {
      return false;
    }

  }

  public static boolean isDocFile(File f) {
    // Same extension rule as isPptFile; "docx" also matches because the check is a substring test.
    String fileName = f.getName().lastIndexOf(".") < 0 ? "" :
        f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length())
            .toLowerCase();
    if (fileName.contains("doc")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 判断手机是否安装了wps
   * */
  public static boolean isWpsAppInstalled(Context context) {
    // Walks the full installed-package list and matches the exact package name; a null list counts
    // as not installed.
    PackageManager manager = context.getPackageManager();
    List<PackageInfo> pinfo = manager.getInstalledPackages(0);
    List<String> pName = new ArrayList<String>();
    if (pinfo != null) {
      for (int i = 0; i < pinfo.size(); i++) {
        String pn = pinfo.get(i).packageName;
        pName.add(pn);
      }
    }
    return pName.contains("com.kingsoft.moffice_pro");
  }

  private static void showDownloadWpsDialog() {
    // Built on the current activity rather than a passed Context; only the confirm button has an
    // effect, and it starts downloadWps.
    ConfirmDialog dialog = new ConfirmDialog(AppUtil.getCurrentActivity());
    dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
      @Override
      public void onSureClick() {
        downloadWps();
      }

      @Override
      public void onCancelClick() {

      }
    });
    dialog.createDialog("您还没有安装wps,是否前往下载安装？").show();
  }

  /**
   * 下载wps
   */
  private static void downloadWps() {
    // The current activity serves as the Context for the notification and later for launching the
    // installer from the success callback.
    final Context context = (Context) AppUtil.getCurrentActivity();
    final NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder.setContentText("下载进度 0%");
    builder.setSmallIcon(R.drawable.wps_icon);
    BitmapDrawable bitmapDrawable =
        (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.wps_icon);
    builder.setLargeIcon(bitmapDrawable.getBitmap());
    builder.setContentText("wps投屏下载进度 0%");
    builder.setTicker("wps下载");

    final DownloadRequest request = new DownloadRequest(
        "http://fs.example/aliba/homework_apk/WPS/mofficeWPS.apk", null, null, context);

    // The APK is written under the app's download directory with a fixed file name, so every
    // download targets the same path.
    request.setPath(GlobalVariables.getDownHwPath() + "mofficeWPS.apk");
    request.HttpDownLoad(new DownloadRequest.IDownloadCallback() {

      // Last percentage pushed to the notification; it lives in this callback instance, so each
      // download starts counting from 0.
      int downPercent = 0;

      @Override
      public void setDownloadState(boolean r) {

      }

      @Override
      public boolean cancelDownLoad() {
        return false;
      }

      @Override
      public void onSuccess() {
        builder.setProgress(100, 100, false);
        builder.setContentText("下载成功");
        // Notification id 0 is shared by the progress, success and failure updates, so each notify
        // replaces the previous one.
        manager.notify(0, builder.build());
        // 这里进行安装apk的操作
        Intent i = new Intent(Intent.ACTION_VIEW);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.setDataAndType(Uri.parse("file://" + request.getDesPath()),
            "application/vnd.android.package-archive");
        context.startActivity(i);
      }

      @Override
      public void onProcess(final int position) {

        // Throttles notification updates to steps of at least 2 points: starting from 0, position
        // 1 is skipped, 2 posts, 3 is skipped and 4 posts.
        if (position - downPercent >= 2) {
          downPercent = position;
          // 更新通知栏的下载进度
          builder.setProgress(100, position, false);
          builder.setContentText("下载进度 " + position + "%");
          manager.notify(0, builder.build());

        }

      }

      @Override
      public void onFailure(int code, String error) {
        // Max and progress of 0 with a determinate bar remove the progress bar, leaving only the
        // failure text.
        builder.setProgress(0, 0, false);
        builder.setContentText("wps下载失败！");
        manager.notify(0, builder.build());
      }

    });

  }

  /**
   * Returns true only when the app is installed and no hint dialog was shown; both false paths
   * leave a dialog on screen instead.
   */
  public static boolean showAuthorityTips(final Context context) {
    boolean canClick = true;
    if (!isWpsAppInstalled(context)) {
      showDownloadWpsDialog();
      canClick = false;
    } else {

      // 仅仅在指定机型上做浮窗提示
      if ((TextUtils.equals(android.os.Build.MODEL, "vivo X9")
          || TextUtils.equals(android.os.Build.MODEL, "OPPO R9s"))
          && !IniUtils.getBoolean(WPS_TIPS_IGNORE, false)) {
        // Reached only on the two listed models while the ignore flag is unset. Confirm opens
        // WpsWebViewActivity with a PHONE_TYPE extra naming the model, and cancel stores the
        // ignore flag so later calls skip the hint.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
          @Override
          public void onSureClick() {
            if (TextUtils.equals(android.os.Build.MODEL, "vivo X9")) {
              Intent intent = new Intent(context, WpsWebViewActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.putExtra("PHONE_TYPE", "vivoX9");
              context.startActivity(intent);
            } else if (TextUtils.equals(android.os.Build.MODEL, "OPPO R9s")) {
              Intent intent = new Intent(context, WpsWebViewActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.putExtra("PHONE_TYPE", "OPPOR9S");
              context.startActivity(intent);
            }
          }

          @Override
          public void onCancelClick() {
            IniUtils.putBoolean(WPS_TIPS_IGNORE, true);
          }
        });
        Dialog dialog = confirmDialog.createDialog("请确保已经开启悬浮框，点击查看帮助？");
        confirmDialog.setLeftRightTxt("不再提醒", "查看帮助");
        dialog.show();
        canClick = false;
      }
    }
    return canClick;
  }

  /**
   * Looks up a single package by name. NameNotFoundException is caught and logged and yields
   * false, so unlike isWpsAppInstalled this does not walk the whole package list.
   */
  public static boolean isAppInstalled(Context context, String pkg) {
    PackageInfo packageInfo;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
    } catch (PackageManager.NameNotFoundException e) {
      packageInfo = null;
      e.printStackTrace();
    }
    if (packageInfo == null) {
      return false;
    } else {
      return true;
    }
  }
}
