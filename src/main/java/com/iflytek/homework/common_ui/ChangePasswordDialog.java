/*
 * Shows a password-change dialog that checks its three fields locally, then posts the user id, old
 * password and new password to the change-password URL through HomeworkHttpHandler. createDialog
 * builds the dialog and its button handlers once and returns that same instance on later calls.
 * The confirm handler closes the dialog as soon as the request is sent. If the server returns a
 * code other than 1, or the request fails, the HTTP callbacks reopen the same dialog with both
 * new-password fields cleared.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

public class ChangePasswordDialog {
    private Context mContext;
    private Dialog mDialog = null;
    private EditText mOldpwd_et;
    private EditText mNewpwd_et;
    private EditText mConfirmpwd_et;
    private Button mCancel;
    private Button mConfirm;
    public ChangePasswordDialog(Context ctx) {
        this.mContext = ctx;
    }

    public Dialog createDialog() {
        // The dialog is built only on the first call. Later calls return the same dialog, so text
        // typed earlier is still in the fields.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.changepassword_dialog);
            mDialog.setCanceledOnTouchOutside(true);
            mOldpwd_et = (EditText) mDialog.findViewById(R.id.oldpwd_et);
            mNewpwd_et = (EditText) mDialog.findViewById(R.id.newpwd_et);
            mConfirmpwd_et = (EditText) mDialog.findViewById(R.id.confirmpwd_et);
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
                    String oldpwd = mOldpwd_et.getText().toString();
                    String newpwd = mNewpwd_et.getText().toString();
                    String confirmpwd = mConfirmpwd_et.getText().toString();
                    // The old password must be non-empty. Otherwise only a toast is shown and the
                    // dialog stays open.
                    if(!oldpwd.isEmpty()){
                        // This passes only when new equals confirm and confirm is non-empty, which
                        // also forces new to be non-empty. For example, new "abc" with confirm
                        // "abd" fails, and both empty fails too; only the two new-password fields
                        // are cleared.
                        if(!(newpwd.equals(confirmpwd)&&!confirmpwd.isEmpty())){
                            mConfirmpwd_et.setText("");
                            mNewpwd_et.setText("");
                            Toast.makeText(mContext,"两次输入的新密码不匹配，请重新输入",Toast.LENGTH_SHORT).show();
                        }else{
                            // The request is asynchronous, so the dialog closes before the result
                            // is known, and the callbacks below may show it again.
                            httpRequest(oldpwd,newpwd);
                            mDialog.dismiss();
                        }
                    }else{
                        Toast.makeText(mContext,"请输入旧密码",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        return mDialog;
    }

    private void httpRequest(String oldpwd,String newpwd){
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("oldpwd", oldpwd);
        params.put("pwd", newpwd);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setChangePassword(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int requestCode = CommonJsonParse.getRequestCode(result);
                // Only result code 1 counts as success. On success the stored "password" entry is
                // overwritten with an empty string.
                if(requestCode == 1){
                    IniUtils.putString("password","");
                    Toast.makeText(mContext,"密码修改成功，请牢记",Toast.LENGTH_SHORT).show();
                }else{
                    // Reopens the dialog with the old password kept and both new-password fields
                    // cleared, so the user can retry.
                    mDialog.show();
                    mConfirmpwd_et.setText("");
                    mNewpwd_et.setText("");
                    Toast.makeText(mContext,"密码修改失败，请重新修改",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void fail(String result) {
                // A transport failure is handled the same way as a result code other than 1.
                mDialog.show();
                mConfirmpwd_et.setText("");
                mNewpwd_et.setText("");
                Toast.makeText(mContext,"密码修改失败，请重新修改",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
