/*
 * Builds a confirm dialog from a layout and sets what its two buttons do. createDialog creates the
 * Dialog only on its first call and keeps it in mDialog, so later calls return the same instance;
 * the button listeners are set again on each call and replace the earlier ones. The cancel button
 * only dismisses the dialog. The confirm button dismisses it and then, if the current user has a
 * token, starts TeacherPrepareActivity with the user's accid and token as extras; otherwise it
 * shows an error toast asking the user to retry.
 */
package com.iflytek.homework.banner_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.nimsdk.activity.TeacherPrepareActivity;

public class MainMenuDialog {
    private Dialog mDialog = null;
    private Context mCtx = null;
    public MainMenuDialog(Context ctx) {
        mCtx = ctx;
    }

    public Dialog createDialog(){
        if (mDialog == null) {
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.main_menu_dialog);
            mDialog.setCanceledOnTouchOutside(false);
        }
        TextView canceltv = (TextView)mDialog.findViewById(R.id.main_menu_cancel_tv);
        TextView suretv= (TextView)mDialog.findViewById(R.id.main_menu_sure_tv);
        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        suretv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // A null token is taken to mean that login is still in progress; the dialog has
                // already closed in either case.
                if (GlobalVariables.getCurrentUserInfo().getToken() != null) {
                    Intent intent = new Intent(NetworkUtils.getApplicationContext(), TeacherPrepareActivity.class);
                    intent.putExtra("KEY_ACCID", GlobalVariables.getCurrentUserInfo().getAccid());
                    intent.putExtra("KEY_TOKEN", GlobalVariables.getCurrentUserInfo().getToken());
                    mCtx.startActivity(intent);
                } else {
                    XrxToastUtil.showErrorToast(NetworkUtils.getApplicationContext(), "正在登陆,请重试...");
                }
            }
        });
        return mDialog;
    }
}
