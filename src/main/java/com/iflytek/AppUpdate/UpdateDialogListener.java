package com.iflytek.AppUpdate;

/**
 * Description: 更新弹出框按钮点击回调
 */
public interface UpdateDialogListener {
    /**
     * @param dialog 被点击的弹出框
     * @param which  被点击的按钮(DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL)
     */
    public void onClick(UpdateDialog dialog, int which);
}
