/*
 * Builds a password-change dialog once and reuses it. Tapping confirm runs local checks on the
 * three fields. When the checks pass, the old and new passwords are DES-encrypted with CommonUtils
 * and posted, with the current user id, to the change-password URL through HomeworkHttpHandler.
 * createDialog must run first, because only it binds the fields and buttons. The dialog closes as
 * soon as the request is sent. If encryption, the request or the server result fails, it is shown
 * again with both new-password fields cleared.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

public class ChangePasswordDialog {
	private Dialog mDialog = null;
	private Button mCancel, mConfirm;
	private EditText mOldpwd_et, mNewpwd_et, mConfirmpwd_et;
	private Context mContext;
	private static final String DES_KEY="YOUR_KEY";

	public ChangePasswordDialog(Context ctx) {
		mContext = ctx;
	}

	@SuppressWarnings("deprecation")
	public Dialog createDialog() {
		// Views and listeners are set up only on the first call. Later calls return the same
		// Dialog, so text typed before a dismiss is still there when it is shown again.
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
				public void onClick(View view) {
					String oldpwd = mOldpwd_et.getText().toString();
					String newpwd = mNewpwd_et.getText().toString();
					String confirmpwd = mConfirmpwd_et.getText().toString();
					judgeInputPwd(oldpwd, newpwd, confirmpwd);
				}
			});

		}
		return mDialog;
	}

	@SuppressWarnings("static-access")
	private void judgeInputPwd(String oldpwd, String newpwd, String surepwd) {
		String reg = "";
		if(StringUtils.isEmpty(oldpwd)){
			ToastUtil.showShort(mContext, "请输入旧密码!");
		}else if (StringUtils.isEmpty(newpwd)) {
			ToastUtil.showShort(mContext, "请输入新密码!");
		} else if (StringUtils.isEmpty(surepwd)) {
			ToastUtil.showShort(mContext, "请输入确认密码!");
		} else if (StringUtils.isEqual(oldpwd, newpwd)) {
			ToastUtil.showShort(mContext, "新密码不能和旧密码相同!");
		} else if (!StringUtils.isEqual(newpwd, surepwd)) {
			ToastUtil.showShort(mContext, "两次输入的新密码不匹配，请重新输入!");
		} else if ((newpwd.length() < 8) || (surepwd.length() < 8)) {
			ToastUtil.showShort(mContext, "密码的长度不能小于8位!");
		} else {
			reg = "^\\d+$";
			if (newpwd.matches(reg)) {
				ToastUtil.showShort(mContext, "密码的不能全为数字!");
				return;
			}
			// String.matches must cover the whole input, so any password with a letter plus a
			// digit or symbol passes this check.
			reg = "[A-Za-z]+";
			if (newpwd.matches(reg)) {
				ToastUtil.showShort(mContext, "密码的不能全为字母!");
			}else{
				httpRequest(oldpwd, newpwd);
				// The dialog closes right after the request is queued; the callbacks below reopen
				// it on failure.
				mDialog.dismiss();
			}
		}
	}

	private void httpRequest(String oldpwd, String newpwd) {
		RequestParams params = new RequestParams();
		try {
			// If either encryption throws, no request is sent and the dialog is reopened with the
			// new-password fields cleared.
			oldpwd = CommonUtils.desEncrypt(oldpwd, DES_KEY);
			newpwd = CommonUtils.desEncrypt(newpwd, DES_KEY);
		} catch (Exception e) {
			mDialog.show();
			mConfirmpwd_et.setText("");
			mNewpwd_et.setText("");
			Toast.makeText(mContext, "密码修改失败，请重新修改", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("oldpwd", oldpwd);
		params.put("pwd", newpwd);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setChangePassword(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// A code of 1 counts as success. Any other code reopens the dialog and shows the
				// message parsed from the response.
				int code = CommonJsonParse.getRequestCode(result);
				if (1 != code) {
					mDialog.show();
					mConfirmpwd_et.setText("");
					mNewpwd_et.setText("");
					String msg = CommonJsonParse.getRequestMsg(result);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				} else {
					// On success the "password" entry kept in IniUtils is blanked.
					IniUtils.putString("password", "");
					Toast.makeText(mContext, "密码修改成功，请牢记!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void fail(String result) {
				mDialog.show();
				mConfirmpwd_et.setText("");
				mNewpwd_et.setText("");
				Toast.makeText(mContext, "密码修改失败，请重新修改", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
