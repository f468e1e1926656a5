/*
 * Screen for changing the user's password, where the user id comes in as an Intent extra set by
 * startActivity and is also written to the up_userid preferences. Tapping the right header text
 * runs judgePass, and only if it passes does changePassword run CommonUtils.desEncrypt on both
 * passwords and post them with the user id behind a non-cancelable progress dialog. The response
 * code picks the outcome. -2 reports a wrong old password, 1 clears the saved password, closes the
 * screen and clears up_userid, and any other code goes to fail.
 */
package com.iflytek.commonlibrary.login.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

public class UpdatePassword extends FragmentBaseShellEx implements
		View.OnClickListener {

	private EditText ori_pass;// 输入原密码
	private EditText fir_pass;// 输入新密码
	private EditText sure_pass;// 再次输入密码
	private TextView sure_btn;// 保存更改
	private TextView cancel_pass;// 取消键
	/**
	 * Extra key shared by startActivity and initView.
	 */
	private static String USERID = "userid";
	private String userid;
	private final static String DES_KEY = "CHANGEME";
	/**
	 * Allows 8 to 16 characters drawn only from digits and ASCII letters, with the lookaheads
	 * rejecting all-digit and all-letter strings: "abc12345" passes, while "12345678", "abcdefgh"
	 * and "ab1" fail.
	 */
	private String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
    private ProgressDialog mLoginDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.upload_password);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		Intent intent = getIntent();
		// Null when the Intent was started without the USERID extra.
		userid = intent.getStringExtra(USERID);
		
		
		ori_pass = (EditText) findViewById(R.id.ori_pass);
		fir_pass = (EditText) findViewById(R.id.fir_pass);
		sure_pass = (EditText) findViewById(R.id.sure_pass);

		sure_btn = (TextView) findViewById(R.id.rightText);
		sure_btn.setText("确定");
		sure_btn.setVisibility(View.VISIBLE);
		sure_btn.setOnClickListener(this);
		
		cancel_pass = (TextView) findViewById(R.id.leftText);
		cancel_pass.setText("取消");
		cancel_pass.setVisibility(View.VISIBLE);
		cancel_pass.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		title.setVisibility(View.VISIBLE);;
		((TextView) findViewById(R.id.title)).setText("修改密码");
		mLoginDialog = new ProgressDialog(getContext());
		sure_btn.setOnClickListener(this);

		// 将userid存入preference
		SharedPreferences preferences = getSharedPreferences("up_userid", Context.MODE_PRIVATE);
		// The id stays in the up_userid file until a successful change clears it.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("up_userid", userid);
		editor.commit();
	}

	/**
	 * Entry point for other screens; the id travels under the USERID key that initView reads.
	 */
	public static void startActivity(Context context, String userId) {
		Intent intent = new Intent(context, UpdatePassword.class);
		intent.putExtra(USERID, userId);
		context.startActivity(intent);
	}
	
	/**
	 * 校验输入，并判断两次输入的新密码是否一致
	 * @return 校验通过返回true
	 */
	private boolean judgePass() {
		// Checks run in order and only the first failing one shows a toast: empty old, empty new,
		// empty confirm, new failing the regex, then the two new entries must be equal. E.g. old
		// "x", new "abc12345", confirm "abc12346" reaches the last branch and shows the mismatch
		// toast.
		boolean judgedone = false;
		if (StringUtils.isEmpty(ori_pass.getText().toString())) {
			ToastUtil.showShort(getContext(),"请输入旧密码");
		} else if(!StringUtils.isEmpty(ori_pass.getText().toString())&&StringUtils.isEmpty(fir_pass.getText().toString())){
			ToastUtil.showShort(getContext(),"请输入新密码");
		}else if (!StringUtils.isEmpty(ori_pass.getText().toString())&&!StringUtils.isEmpty(fir_pass.getText().toString())&&StringUtils.isEmpty(sure_pass.getText().toString())) {
			ToastUtil.showShort(getContext(),"请确认新密码");
		} else if (!fir_pass.getText().toString().matches(regex)) {
			ToastUtil.showShort(getContext(),"新密码须是8-16位数字和字母组合哦 ");
		} else if (TextUtils.equals(String.valueOf(fir_pass.getText()), String.valueOf(sure_pass.getText()))) {
			judgedone = true;
		} else {
			ToastUtil.showShort(getContext(),"请两次输入密码一致");
		}
		return judgedone;
	}
	
    /**
     * 上传修改后的密码
     */
	private void changePassword(final String oldpwd,final String newpwd) {
		// The dialog is shown before the request so the user cannot tap again while it is in
		// flight.
		showDialog();
		RequestParams params = new RequestParams();
		String desoldpwd = oldpwd;
		String desnewpwd = newpwd;
		try {
			desoldpwd = CommonUtils.desEncrypt(oldpwd, DES_KEY);
			desnewpwd = CommonUtils.desEncrypt(newpwd, DES_KEY);
		} catch (Exception e) {
		}
		
		params.put("userid", userid);
		params.put("oldpwd", desoldpwd);
		params.put("pwd", desnewpwd);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.setChangePassword(),
				new HomeworkHttpHandler.HttpCallBack() {
				
					@Override
					public void success(String result) {
						
						final int code = CommonJsonParse
								.getRequestCode(result);
						// Wrong old password: only the dialog is dismissed, so the user stays on
						// the screen to retry.
						if (code == -2) {
							Toast.makeText(getContext(), "旧密码错误", Toast.LENGTH_SHORT).show();
							runOnUiThread(new Runnable() {

						          @Override
						          public void run() {
						        	  dismissDialog();
						          }
						      }); 
						} else if (code == -2 || code == 1) {
								// Success clears the stored password both in LoginModel and under
								// the "password" ini key, so it has to be entered again.
								LoginModel.clearPassword();
		                        IniUtils.putString("password", "");
								Toast.makeText(getContext(), "密码修改成功，请牢记!", Toast.LENGTH_SHORT).show();
								runOnUiThread(new Runnable() {

							          @Override
							          public void run() {
							        	  dismissDialog();
							        	  // The screen is closed first, then the up_userid
							        	  // preferences written in initView are wiped.
							        	  onBackPressed();
							        	  // 将uerid从preference中清除
										SharedPreferences preferences = getSharedPreferences(
												"up_userid", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences.edit();
										editor.clear();
										editor.commit();
							          }
							      }); 
						}else {
							// Any other code is handled like a failed request.
							fail(result);
						}
					}			
					
					@Override
					public void fail(String result){
						// The dialog is dismissed but the screen stays open with the entered
						// values.
						Toast.makeText(getContext(), "密码修改失败，请重新修改", Toast.LENGTH_SHORT).show();
						runOnUiThread(new Runnable() {

					          @Override
					          public void run() {
					        	  dismissDialog();
					          }
					      });
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Left header text cancels; right header text validates and submits.
		if (v.getId() == R.id.leftText) {
			onBackPressed();
		} else if (v.getId() == R.id.rightText) {
			if (judgePass()) {
				changePassword(String.valueOf(ori_pass.getText()),String.valueOf(fir_pass.getText()));
			}

		}
	}
	
	private void showDialog() {
        // The isShowing check prevents a second show; setContentView comes after show, replacing
        // the progress layout with login_dialog before msg_txt is filled.
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setCancelable(false);
            mLoginDialog.show();
            mLoginDialog.setContentView(R.layout.login_dialog);
            ((TextView)mLoginDialog.findViewById(R.id.msg_txt)).setText("正在修改，请稍后");
        }
    }

    /**
     * 关闭动画dialog
     */
    private void dismissDialog() {
        // Checking isShowing lets every callback path call this even if the dialog is already
        // closed.
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }


	@Override
	public void onDestroy() {
		userid = null;
		super.onDestroy();
	}
}
