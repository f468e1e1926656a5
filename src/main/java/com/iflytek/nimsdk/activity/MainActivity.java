/*
 * Demo home screen for the NIM SDK. Each click in buttonClick does one of four things: logs in one
 * of two fixed accounts, logs out, or starts an outgoing session with a sample tutoring record. A
 * login click writes the own account, password and peer account into static XrxConstants fields.
 * The meeting branch later reads toAccount from there, so a login should come before a meeting
 * call. Login results arrive asynchronously through a RequestCallback that only reports them by
 * toast and log.
 */
package com.iflytek.nimsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.XrxConstants;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 应用主页
 *
 */
public class MainActivity extends Activity {
    private Button login1;
    private Button login2;
    private Button logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are looked up after setContentView, because findViewById before it would
        // find no views.
        setContentView(R.layout.activity_main);
        login1 = (Button) findViewById(R.id.login1);
        login2 = (Button) findViewById(R.id.login2);
        logout = (Button) findViewById(R.id.logout);

    }

    /**
     * 按钮的点击事件
     *
     * @param v
     */
    public void buttonClick(View v) {

        // Branches on the clicked view id, and an id that matches no branch does nothing. The two
        // login branches mirror each other: each takes one account as itself and the other as the
        // peer.
        if (v.getId() == R.id.login1) {
            // These static fields are overwritten on every login click, so the last click decides
            // which peer a later meeting call targets.
            XrxConstants.account = "demo_user_a";
            XrxConstants.password = "<PASSWORD>";
            XrxConstants.toAccount = "demo_user_b";
            LoginInfo info = new LoginInfo(XrxConstants.account, XrxConstants.password);
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            Toast.makeText(MainActivity.this, "login-ok:" + loginInfo.getAccount() + "," + loginInfo.getToken(), Toast.LENGTH_LONG).show();
                            Log.e("login-ok", loginInfo.getAccount());
                        }

                        @Override
                        public void onFailed(int code) {
                            // The failure code goes only to the log; the toast shows no code.
                            Toast.makeText(MainActivity.this, "login-fail:", Toast.LENGTH_LONG).show();
                            Log.e("login-fail", code + "");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Toast.makeText(MainActivity.this, "login-ex:" + exception.getMessage(), Toast.LENGTH_LONG).show();
                            // Appending an empty string turns a null exception message into the
                            // text null, so Log.e always receives a string.
                            Log.e("login-ex", exception.getMessage() + "");
                        }
                    };
            // login returns at once and the callback fires later with the result, so nothing after
            // this call can assume the user is logged in.
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        } else if (v.getId() == R.id.login2) {

            XrxConstants.account = "demo_user_b";
            XrxConstants.password = "<PASSWORD>";
            XrxConstants.toAccount = "demo_user_a";
            LoginInfo info = new LoginInfo(XrxConstants.account, XrxConstants.password);
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            Toast.makeText(MainActivity.this, "login-ok:" + loginInfo.getAccount() + "," + loginInfo.getToken(), Toast.LENGTH_LONG).show();
                            Log.e("login-ok", loginInfo.getAccount());
                        }

                        @Override
                        public void onFailed(int code) {
                            Toast.makeText(MainActivity.this, "login-fail:", Toast.LENGTH_LONG).show();
                            Log.e("login-fail", code + "");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Toast.makeText(MainActivity.this, "login-ex:" + exception.getMessage(), Toast.LENGTH_LONG).show();
                            Log.e("login-ex", exception.getMessage() + "");
                        }
                    };
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        } else if (v.getId() == R.id.logout) {
            // Logout is sent without a callback, and the XrxConstants fields keep the last account
            // values.
            NIMClient.getService(AuthService.class).logout();
        } else if (v.getId() == R.id.meeting) {
            RtsInfoModel info = new RtsInfoModel();
            info.setBankName("语文");
            info.setClassName("五年一班");
            info.setFree(true);
            info.setStuAvatar("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=2319614035,1459920758&fm=58");
            info.setStubalancesec(70);
            info.setStuId("111");
            info.setTeaAvatar("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=390523945,4221387284&fm=58");
            info.setTeaId("222");
            info.setTeaName("王建国");
            info.setStuName("小明");

            // When free, the teacher's full name gets the 老师 suffix. Otherwise the name is cut to
            // its first character before the suffix, so a three-character name becomes one
            // character plus 老师. Because setFree(true) is called above, only the first branch runs
            // here.
            if (info.isFree()) {
                info.setTeaName(info.getTeaName() + "老师");
            } else {
                // The length check keeps substring(0, 1) from throwing on an empty name, but a
                // null name would still be concatenated into null老师 by the suffix step below.
                if (info.getTeaName() != null && info.getTeaName().length() > 0) {
                    info.setTeaName(info.getTeaName().substring(0, 1));
                }
                info.setTeaName(info.getTeaName() + "老师");
            }
            // Calls the peer stored by the last login click. With no prior login, toAccount holds
            // whatever value XrxConstants starts with.
            MeetingActivity.outcomingSession(this, XrxConstants.toAccount, 1, info);

        }
    }
}
