/*
 * Activity that reacts to session error codes from the server by showing a non-cancelable
 * SafeDialog chosen by the code. start() packs the code and message into an Intent; onCreate reads
 * them back, and validateCode sets the title, buttons and callbacks for that code. Each button
 * path either opens the login screen, closes this activity, or logs in again with stored
 * credentials. A forced login runs two requests in sequence: the login itself, then a fetch of
 * user details. One progress dialog covers both, shown when the login starts and dismissed when
 * the detail request finishes or the login fails.
 */
package com.iflytek.commonlibrary.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.http.UserHttp;
import com.iflytek.commonlibrary.models.LoginBean;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.elpmobile.utils.NetworkUtils;

public class SafeUtils extends FragmentBaseShellEx {

    /**
     * The six codes run from -9000 to -9005; each one has a matching case in validateCode.
     */
    public static final int DEVICE_UNABLE_CODE = -9003;
    public static final int ACCOUNT_ISLOCKING_CODE = -9001;
    public static final int OFFLINE_DEVICE_CODE = -9005;
    public static final int OTHER_DEVICE_CODE = -9002;
    public static final int TOKEN_UNABLE_CODE = -9000;
    public static final int LOGINVALUE_ERROR_CODE = -9004;
    private static final String EXTRA_CODE = "extra_code";
    private static final String EXTRA_MSG = "extra_msg";

    /**
     * Returns true for exactly the six codes above: -9002 gives true, while 0 and -9006 give
     * false.
     */
    public static boolean isNeedCheck(int code) {
        return TOKEN_UNABLE_CODE == code
                || ACCOUNT_ISLOCKING_CODE == code
                || OTHER_DEVICE_CODE == code
                || DEVICE_UNABLE_CODE == code
                || LOGINVALUE_ERROR_CODE == code
                || OFFLINE_DEVICE_CODE == code;
    }

    /**
     * The context may be a non-Activity context, since NEW_TASK is added; the code and message
     * travel as Intent extras.
     */
    public static void start(Context context, int code, String msg) {
        Intent starter = new Intent(context, SafeUtils.class);
        starter.putExtra(EXTRA_CODE, code);
        starter.putExtra(EXTRA_MSG, msg);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private SafeDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made non-cancelable, so the back key and outside touches cannot close it; only its two
        // buttons do.
        dialog = new SafeDialog(this);
        dialog.setCancelable(false);
        // A missing code extra defaults to 0, which falls to the default branch, so no dialog
        // appears.
        validateCode(getIntent().getIntExtra(EXTRA_CODE, 0), getIntent().getStringExtra(EXTRA_MSG));
    }

    private void validateCode(int code, String msg) {
        // Locks on the class object, so dialog setup from different SafeUtils instances never runs
        // at the same time.
        synchronized (SafeUtils.class) {
            switch (code) {
                case TOKEN_UNABLE_CODE:
                    // Single-button flow: the cancel view is hidden, and confirm opens the login
                    // screen through the application object, then closes this activity. The cast
                    // throws ClassCastException unless the application implements
                    // CommonLibraryInterface.
                    dialog.setTitleText("温馨提醒")
                            .setContentText(msg)
                            .setCancelViewVisible(false)
                            .setConfirmText("我知道啦");
                    dialog.setListener(new SafeDialog.Callback() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick() {
                            ((CommonLibraryInterface) (GlobalVariables.getAppContext())).startLoginActivity();
                            finish();
                        }
                    });
                    showDialog();
                    break;
                // Same single-button flow as the token case, with a different title.
                case ACCOUNT_ISLOCKING_CODE:
                    dialog.setTitleText("锁定提醒")
                            .setContentText(msg)
                            .setCancelViewVisible(false)
                            .setConfirmText("我知道啦");
                    dialog.setListener(new SafeDialog.Callback() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick() {
                            ((CommonLibraryInterface) (GlobalVariables.getAppContext())).startLoginActivity();
                            finish();
                        }
                    });
                    showDialog();
                    break;
                // Both views are shown. The cancel-position view runs forceLogin, while the
                // confirm-position view only closes this activity, matching the labels set here.
                case OTHER_DEVICE_CODE:
                    dialog.setTitleText("登录提醒")
                            .setContentText(msg)
                            .setCancelViewVisible(true)
                            .setCancelText("强行登录")
                            .setConfirmText("取消登录");
                    dialog.setListener(new SafeDialog.Callback() {
                        @Override
                        public void onCancelClick() {
                            forceLogin();
                        }

                        @Override
                        public void onConfirmClick() {
                            finish();
                        }
                    });
                    showDialog();
                    break;
                // Same single-button flow: confirm opens the login screen and then finishes.
                case DEVICE_UNABLE_CODE:
                    dialog.setTitleText("禁用提醒")
                            .setContentText(msg)
                            .setCancelViewVisible(false)
                            .setConfirmText("我知道啦");
                    dialog.setListener(new SafeDialog.Callback() {
                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onConfirmClick() {
                            ((CommonLibraryInterface) (GlobalVariables.getAppContext())).startLoginActivity();
                            finish();
                        }
                    });
                    showDialog();
                    break;
                // Same single-button flow, with the same title as the token case.
                case LOGINVALUE_ERROR_CODE:
                    dialog.setTitleText("温馨提醒")
                            .setContentText(msg)
                            .setCancelViewVisible(false)
                            .setConfirmText("我知道啦");
                    dialog.setListener(new SafeDialog.Callback() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick() {
                            ((CommonLibraryInterface) (GlobalVariables.getAppContext())).startLoginActivity();
                            finish();
                        }
                    });
                    showDialog();
                    break;
                // Both views are shown. Here the cancel-position view opens the login screen and
                // the confirm-position view runs forceLogin, the reverse of the other-device case.
                case OFFLINE_DEVICE_CODE:
                    dialog.setTitleText("下线提醒")
                            .setContentText(msg)
                            .setCancelViewVisible(true)
                            .setCancelText("退出登录")
                            .setConfirmText("重新登录");
                    dialog.setListener(new SafeDialog.Callback() {
                        @Override
                        public void onCancelClick() {
                            ((CommonLibraryInterface) (GlobalVariables.getAppContext())).startLoginActivity();
                            finish();
                        }

                        @Override
                        public void onConfirmClick() {
                            forceLogin();
                        }
                    });
                    showDialog();
                    break;
                // Any other code leaves the dialog unconfigured and hidden.
                default:
                    break;
            }
        }
    }

    /**
     * The guard stops a second show() call while the dialog is already visible.
     */
    private void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void forceLogin() {
        UserHttp loginHttp = new UserHttp();
        String device;
        // The device label sent with the login is "pad" on tablets and "mobile" otherwise.
        if (CommonUtils.isTabletDevice(GlobalVariables.getAppContext())) {
            device = "pad";
        } else {
            device = "mobile";
        }
        LoginModel loginModel = LoginModel.getLoginModelFromSp();
        // 0 when GlobalVariables.isTea() is true, otherwise 1.
        int loginType = GlobalVariables.isTea() ? 0 : 1;
        // Without stored login data there is nothing to resend, so the else branch falls back to
        // the login screen.
        if (loginModel != null && loginModel.getData() != null) {
            LoginBean loginBean = loginModel.getData();
            final String userName = loginBean.getUserName();
            final String password = loginBean.getPassword();
            // The cached password passes through CommonUtils.desEncrypt before it is sent,
            // together with the device label, the MAC address and a "MANUFACTURER_MODEL" string
            // built from Build.
            loginHttp.login(userName,
                    CommonUtils.desEncrypt(password, "YOUR_KEY"),
                    device,
                    CommonUtils.getMacAddress(NetworkUtils.getApplicationContext()),
                    true,
                    Build.MANUFACTURER + "_" + Build.MODEL,
                    loginType, new BaseHttp.HttpRequestListener() {
                        @Override
                        public void onHttpRequestStart() {
                            // Starts the progress dialog that stays up across both requests of the
                            // sequence.
                            showLoginDialog();
                        }

                        @Override
                        public void onHttpRequestFinished(BaseModel model) {
                            // On success, the cached username and password are copied onto the new
                            // model before saving, so a later forced login can read them again
                            // from the saved model.
                            if (model.isOk()) {
                                LoginModel loginModel = (LoginModel) model;
                                loginModel.getData().setUserName(userName);
                                loginModel.getData().setPassword(password);
                                LoginModel.saveLoginModel(loginModel);
                                // The progress dialog is left open here; getUserInfo dismisses it
                                // when the second request finishes.
                                getUserInfo(loginModel.getData().getId());
                            } else {
                                // On failure, the progress dialog closes, the server message is
                                // shown and this activity ends without opening the login screen.
                                dismissLoginDialog();
                                Toast.makeText(SafeUtils.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
        } else {
            ((CommonLibraryInterface) (GlobalVariables.getAppContext())).startLoginActivity();
            finish();
        }
    }

    private void getUserInfo(String userid) {
        UserHttp userHttp = new UserHttp();
        userHttp.getUserDetailInfo(userid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure.
                dismissLoginDialog();
                if (model.isOk()) {
                    UserInfoModel cachModel = UserInfoModel.getUserInfoModelFromSp();
                    UserInfoModel userInfoModel = (UserInfoModel) model;
                    // Carries the cached accid and token into the freshly fetched details. If
                    // either model lacks data, the fresh model is saved unchanged.
                    if (cachModel != null && cachModel.getData() != null && userInfoModel.getData() != null) {
                        userInfoModel.getData().setAccid(cachModel.getData().getAccid());
                        userInfoModel.getData().setAccToke(cachModel.getData().getAccToke());
                    }
                    UserInfoModel.saveUserInfoModel(userInfoModel);
                    ((CommonLibraryInterface) (GlobalVariables.getAppContext())).startMainActivity();
                } else {
                    Toast.makeText(SafeUtils.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs in both branches, so this activity always closes once the detail request
                // finishes.
                finish();
            }
        });
    }

    private ProgressDialog mLoginDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses get false and never reach the superclass handler, so the back key does not
        // close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created once and reused. The guard keeps repeated calls from showing it again while it is
     * visible.
     */
    private void showLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = new ProgressDialog(this);
            mLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoginDialog.setCancelable(false);
            if (mLoginDialog.getWindow() != null) {
                mLoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setCancelable(false);
            mLoginDialog.show();
            // The layout is set after show(), because show() runs the ProgressDialog's own
            // onCreate, which would otherwise install its default content over this layout.
            mLoginDialog.setContentView(R.layout.login_dialog);
            TextView msgText = (TextView) mLoginDialog.findViewById(R.id.msg_txt);
            msgText.setText("正在登录，请稍后");
        }
    }

    /**
     * Precondition: showLoginDialog must have run first, since mLoginDialog is created only there;
     * forceLogin's start callback ensures this for both requests.
     */
    private void dismissLoginDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }
}
