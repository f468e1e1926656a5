/*
 * Static factories that build the app's dialog types, set their titles, button texts, listeners or
 * options, and return them without showing them, so the caller decides when to call show.
 * cancelDialog is the matching teardown and does nothing for a null or hidden dialog. The methods
 * share no state and can be called in any order.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.DoodleDialogChooseTime;
import com.iflytek.commonlibrary.utils.dialog.DoodleDialogTeacherOut;
import com.iflytek.commonlibrary.utils.dialog.DoodleDialogTeacherSame;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.utils.dialog.TouristDialog;
import com.iflytek.commonlibrary.utils.dialog.WheelDialog;

import java.util.ArrayList;

public class XrxDialogUtil {
    /**
     * 创建一个进度对话框
     *
     * @param context(可能的Activity上下文)
     * @return
     */
    public static LoadingDialog createLoadingDialog(Context context, String title) {
        // Same as the three-argument form with back set to false.
        return createLoadingDialog(context, title, false);
    }

    /**
     * @param context(可能的Activity上下文)
     * @param title
     * @param back(是否允许返回键取消)
     * @return
     */
    public static LoadingDialog createLoadingDialog(Context context, String title, boolean back) {
        // back is passed to the LoadingDialog constructor, which decides what the back key does.
        LoadingDialog dialog = new LoadingDialog(context, back);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * 提供用于进行选择动作的对话框
     *
     * @param context
     * @param title(标题)
     * @param lefttext(左侧按钮,取消)
     * @param righttext(右侧按钮,确认)
     * @param leftinter
     * @param rightinter
     * @return
     */

    public static ChooseDialog createChooseDialog(Context context, String title, String lefttext,
                                                  String righttext, DialogInterface.OnClickListener leftinter, DialogInterface.OnClickListener rightinter) {

        // The left and right buttons each get their own text and listener, and either listener is
        // handed over as given.
        ChooseDialog dialog = new ChooseDialog(context);
        dialog.setTitle(title);
        dialog.setButtonLeft(lefttext, leftinter);
        dialog.setButtonRight(righttext, rightinter);
        return dialog;
    }

    /**
     * 提供用于进行选择动作的对话框
     *
     * @param context
     * @param title(标题)
     * @param lefttext(左侧按钮,取消)
     * @param righttext(右侧按钮,确认)
     * @param leftinter
     * @param rightinter
     * @return
     */

    public static ChooseDialog createChooseDialog(Context context, String title, String lefttext,
                                                  String righttext, DialogInterface.OnClickListener leftinter, DialogInterface.OnClickListener rightinter,
                                                  boolean cancleable) {

        // Same as the six-argument form except that cancleable goes to the ChooseDialog
        // constructor.
        ChooseDialog dialog = new ChooseDialog(context, cancleable);
        dialog.setTitle(title);
        dialog.setButtonLeft(lefttext, leftinter);
        dialog.setButtonRight(righttext, rightinter);
        return dialog;
    }

    /**
     * 游客模式中的对话框提示
     *
     * @param context
     * @param rightinter
     */
    public static TouristDialog createTouristDialog(Context context, DialogInterface.OnClickListener rightinter) {
        // Only the right button gets a listener; the title and texts come from TouristDialog
        // itself.
        TouristDialog dialog = new TouristDialog(context);
        dialog.setButtonRight(rightinter);

        return dialog;
    }

    /**
     * 安全释放一个Dialog
     *
     * @param dialog
     */
    public static void cancelDialog(Dialog dialog) {

        // The isShowing check limits dismiss to a dialog that is on screen; null or hidden dialogs
        // are skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 双师播放器 允许推送上台 对话框
     *
     * @param context
     * @param listener
     * @return
     */

    public static DoodleDialogTeacherSame createDoodleDialogTeacherSame(Context context, DialogInterface.OnClickListener listener) {
        // The single click listener is handed to the dialog, which routes its own buttons to it.
        DoodleDialogTeacherSame dialog = new DoodleDialogTeacherSame(context);
        dialog.setClickListener(listener);
        return dialog;
    }


    /**
     * 拍照上传中 开启 主讲上台 对话框
     *
     * @param context
     * @param listener
     * @return
     */
    public static DoodleDialogTeacherOut createDoodleDialogTeacherOut(Context context, DialogInterface.OnClickListener listener) {
        // Built the same way as the teacher-same dialog, with one click listener.
        DoodleDialogTeacherOut dialog = new DoodleDialogTeacherOut(context);
        dialog.setClickListener(listener);
        return dialog;
    }

    /**
     * 双师播放器 播放跟随 对话框
     *
     * @param context
     * @param listener
     * @return
     */
    public static DoodleDialogChooseTime createDoodleDialogChooseTime(Context context, DialogInterface.OnClickListener listener) {
        // Built the same way, with one click listener for the dialog's buttons.
        DoodleDialogChooseTime dialog = new DoodleDialogChooseTime(context);
        dialog.setClickListener(listener);
        return dialog;
    }

    /**
     * 滚轮选择对话框无单位制
     *
     * @param context
     * @param resourseList(滚轮资源数据集)
     * @param selectIndex(默认选择资源下标索引)
     * @param isRecycle(是否循环滚动)
     * @param listener(确定选择监听器)
     */
    public static WheelDialog createWheelDialog(Context context, ArrayList<String> resourseList, int selectIndex,
                                                boolean isRecycle, DialogInterface.OnClickListener listener) {
        // The WheelDialog constructor takes selectIndex before the list, the reverse of this
        // method's order.
        WheelDialog dialog = new WheelDialog(context, selectIndex, resourseList, isRecycle);
        dialog.setButtonOK(listener);
        return dialog;
    }

}
