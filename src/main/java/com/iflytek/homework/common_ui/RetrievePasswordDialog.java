/*
 * Builds a dialog, created once, that collects a user name and a mailbox, sends them to the
 * retrieve-password URL, and reports the result by toast. createDialog builds the views and wires
 * both buttons. Confirm starts httpRequest and hides the dialog at once. The HTTP callbacks then
 * either toast success or re-show the same dialog with both fields cleared. The callbacks reuse
 * mDialog and the EditText fields, so createDialog must have run before httpRequest can be
 * reached.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

public class RetrievePasswordDialog {

    /**
     * Stays null until the first createDialog call, then is reused by every later call and by the
     * HTTP callbacks.
     */
    private Dialog mDialog = null;
    private Context mContext;
    private EditText mUseName;
    private EditText mMailbox;
    private Button mCancel;
    private Button mConfirm;

    public RetrievePasswordDialog(Context ctx)
    {
        this.mContext = ctx;
    }

    public Dialog createDialog()
    {
        // Only the first call inflates and wires the views. Later calls return the same dialog
        // with whatever text the fields still hold.
        if (mDialog == null)
        {
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.retrievepassword_dialog);
            mDialog.setCanceledOnTouchOutside(true);

            mUseName = (EditText) mDialog.findViewById(R.id.usename_et);
            mMailbox = (EditText) mDialog.findViewById(R.id.newpwd_et);
            mCancel = (Button) mDialog.findViewById(R.id.cancel_btn);
            mConfirm = (Button) mDialog.findViewById(R.id.sure_btn);

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userName = mUseName.getText().toString();
                    String mailbox = mMailbox.getText().toString();

                    // Both fields must be non-empty. There is no trim, so an input of only spaces
                    // still passes and is sent.
                    if (!userName.isEmpty() && !mailbox.isEmpty())
                    {
                        httpRequest(userName,mailbox);
                        // The dialog is hidden while the request runs. Both failure paths below
                        // call show() to bring it back.
                        mDialog.dismiss();
                    }
                    else {
                        Toast.makeText(mContext, "请输入用户名和邮箱", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return mDialog;
    }

    private void httpRequest(String name, String mailbox)
    {
        HomeworkHttpHandler httpHandler = HomeworkHttpHandler.getInstance();
        RequestParams params = new RequestParams();
        params.put("username", name);
        params.put("email", mailbox);

        httpHandler.sendRequestUrl(params, UrlFactoryEx.getRetrievePassword(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String responseString) {
                        int code = CommonJsonParse.getRequestCode(responseString);

                        // Only a parsed code of 1 counts as success. Any other code takes the same
                        // retry path as a transport failure.
                        if (code == 1)
                        {
                            Toast.makeText(mContext, "密码找回邮件已发至您的注册邮箱，请注意查收", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The existing dialog is shown again, and both fields are emptied so
                            // the user retypes them.
                            mDialog.show();
                            mUseName.setText("");
                            mMailbox.setText("");
                            Toast.makeText(mContext, "密码找回失败，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(String responseString) {
                        // Same retry handling as a non-1 code: show the dialog, clear both inputs
                        // and toast the failure message.
                        mDialog.show();
                        mUseName.setText("");
                        mMailbox.setText("");
                        Toast.makeText(mContext, "密码找回失败，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
}
