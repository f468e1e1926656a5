/*
 * Lets a teacher switch online tutoring availability on and off, see total tutoring time, and pick
 * a subject before going online. Switching the slip button runs two steps: a backend HTTP call
 * carrying accid, then, only if that returns code 200, a login or logout through the NIM client's
 * AuthService. isReady and the green or blue screen state follow the outcome of those steps. With
 * no subject saved, the toggle is reset and three subject lists are fetched, and the choice made
 * in the grade dialog is saved through setBank. With no accid the teacher is sent to the agreement
 * screen, and a new intent carrying code -1 triggers registration followed by login.
 */
package com.iflytek.nimsdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.onlinetutoring.EventWebViewShell;
import com.iflytek.commonlibrary.onlinetutoring.HelpWebViewShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.DoodleDialogChooseTime;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.model.BankModel;
import com.iflytek.nimsdk.widget.DaYiDialog;
import com.iflytek.nimsdk.widget.PrepareSlipButton;
import com.iflytek.nimsdk.widget.SelectGradeExpandableDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherPrepareActivity extends BaseShellEx {

    /**
     * Extra keys written by startActiviy and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String KEY_ACCID = "KEY_ACCID";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private ImageView info;
    private LinearLayout time_layout;
    private TextView text, notice;
    private ImageView arrow;
    private TextView time;
    private ImageView image;
    private RelativeLayout bg;
    private TextView slipText;
    /**
     * Texts shown in slipText, kept in step with the toggle and the screen colours.
     */
    private static final String SLIP_ON = "已开启辅导模式";
    private static final String SLIP_OFF = "已关闭辅导模式";
    private PrepareSlipButton slipButton;
    private DoodleDialogChooseTime timeDialog;
    private SelectGradeExpandableDialog selectGradeDialog;
    private LoadingDialog loadingDialog;
    /**
     * Set to true only in NimLogin's onSuccess and to false on every path that shows the offline
     * state. restoreSlip uses it to put the toggle back after a failed backend call.
     */
    private boolean isReady = false;
    /**
     * accid and token come from the start intent and are replaced by register(). A null or empty
     * accid means the teacher has no account yet, which sends the toggle to the agreement screen.
     */
    private String accid = "";
    private String token = "";
    /**
     * Lists for sectionType 1, 2 and 3, passed to the grade dialog in that order alongside the
     * three grade labels built in doGetBankFinish.
     */
    private ArrayList<BankModel> banklist1 = new ArrayList<>();
    private ArrayList<BankModel> banklist2 = new ArrayList<>();
    private ArrayList<BankModel> banklist3 = new ArrayList<>();
    private TextView mTipTv;

    /**
     * Filled from the activity response in showTopViewDialog and read when the banner is tapped to
     * build the web page URL and title.
     */
    private String mHuaFeiContent;
    private String mHuaFeiUrl;
    private String mHuaFeiTitle;

    /**
     * Starts this screen with the account id and token as extras. Either may be null, which
     * onCreate normalises.
     */
    public static void startActiviy(Context context, String accid, String token) {
        Intent intent = new Intent();
        intent.setClass(context, TeacherPrepareActivity.class);
        intent.putExtra(KEY_ACCID, accid);
        intent.putExtra(KEY_TOKEN, token);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doodle_activity_teacherprepare);
        Intent intent = getIntent();
        // A missing extra and the literal text "null" both become null, so later checks only need
        // to test for null or empty.
        accid = intent.getStringExtra(KEY_ACCID);
        token = intent.getStringExtra(KEY_TOKEN);
        if (accid == null || accid.equals("null")) {
            accid = null;
        }
        if (token == null || token.equals("null")) {
            token = null;
        }
        // initUI must run before the status check below, because that check uses image, bg,
        // slipButton and loadingDialog, which initUI assigns. showTopViewDialog looks up its own
        // views, so it can run first.
        showTopViewDialog();
        initUI();
        httpTip();
        mutiLoginCheck();
        // If the NIM client is already logged in, the backend and NIM login run again without
        // toasts (needNotice false) to restore the online state. In every other case the screen
        // starts in the offline state with isReady false.
        StatusCode status = NIMClient.getStatus();
        if (status == StatusCode.LOGINED) {
            login(true, false);
        } else if (status != StatusCode.LOGINED && accid != null && accid.length() > 0) {
            isReady = false;
            image.setBackgroundResource(R.drawable.prepare_false);
            bg.setBackgroundColor(Color.parseColor("#287FE0"));
            slipButton.setCheckFalse();
            slipText.setText(SLIP_OFF);
            notice.setText("休息中，学生将无法呼叫您");
        } else {
            isReady = false;
            image.setBackgroundResource(R.drawable.prepare_false);
            bg.setBackgroundColor(Color.parseColor("#287FE0"));
            slipButton.setCheckFalse();
            slipText.setText(SLIP_OFF);
            notice.setText("休息中，学生将无法呼叫您");
        }
        // Loads today's total (type 0) without showing the loading dialog.
        getTime(0, false);
    }

    /**
     * 首次进入时弹出答疑说明，并加载顶部活动信息
     */
    private void showTopViewDialog() {
        // The key is the user id plus "dayi", so the intro dialog appears once per user. The flag
        // is stored right after the dialog is shown, not when it is closed.
        final String key = GlobalVariables.getCurrentUserInfo().getUserId() + "dayi";
        boolean isshowed = IniUtils.getBoolean(key, false);
        if (!isshowed) {
            DaYiDialog dialog = new DaYiDialog(getContext());
            dialog.createDialog().show();
            IniUtils.putBoolean(key, true);
        }

        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.huafei_rl);
        final TextView tv = (TextView) findViewById(R.id.huafei_tv);

        // Asks for the activity with type 0. On code 200 the fields are read from the "date"
        // object. Any other code is routed to fail, which hides the whole banner.
        String url = UrlFactory.getOnlineAct();
        RequestParams params = new RequestParams();
        params.put("type", "0");

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonJsonParse.getRequestCode(result) == 200) {
                    String objectValue = CommonJsonParse.getObjectValue("date", result);
                    mHuaFeiContent = CommonJsonParse.getObjectValue("content", objectValue);
                    mHuaFeiUrl = CommonJsonParse.getObjectValue("urltwo", objectValue);
                    mHuaFeiTitle = CommonJsonParse.getObjectValue("title", objectValue);
                    tv.setText(mHuaFeiContent);
                } else {
                    fail(null);
                }
            }

            @Override
            public void fail(String result) {
                rl.setVisibility(View.GONE);
            }
        });

        // Opens the activity page at base URL plus the urltwo path, titled with the fetched title.
        findViewById(R.id.huafei_top_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EventWebViewShell.class);
                intent.putExtra("url", UrlFactory.getBaseUrl() + mHuaFeiUrl);
                intent.putExtra("title", mHuaFeiTitle);
                startActivity(intent);
            }
        });
    }

    private void initUI() {
        // A single loading dialog is shared by every request. Each request shows it and each
        // callback path cancels or dismisses it.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中...");
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.rightText).setVisibility(View.VISIBLE);
        findViewById(R.id.rightText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TeacherPrepareActivity.this, RecordsActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.rightText)).setText("记录");
        ((TextView) findViewById(R.id.title)).setText("在线答疑");
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        info = (ImageView) findViewById(R.id.info);
        time_layout = (LinearLayout) findViewById(R.id.time_layout);
        text = (TextView) findViewById(R.id.text);
        arrow = (ImageView) findViewById(R.id.arrow);
        time = (TextView) findViewById(R.id.time);
        image = (ImageView) findViewById(R.id.image);
        bg = (RelativeLayout) findViewById(R.id.bg);
        notice = (TextView) findViewById(R.id.notice);
        slipText = (TextView) findViewById(R.id.slipText);
        mTipTv = (TextView) findViewById(R.id.fudao_tip_tv);

        slipButton = (PrepareSlipButton) findViewById(R.id.slipButton);
        // The listener reads slipButton.getCheck() rather than its CheckState argument. Unchecked
        // logs out with toasts enabled. Checked first requires a saved subject and then an accid
        // before logging in.
        slipButton.SetOnChangedListener(new PrepareSlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (!slipButton.getCheck()) {
                    login(false, true);
                } else if (slipButton.getCheck()) {
                    // With no subject saved, going online waits for a choice. The toggle is reset
                    // here, and the teacher must switch again after setBank succeeds.
                    if (GlobalVariables.getCurrentUserInfo().getBank() == null || GlobalVariables.getCurrentUserInfo().getBank().length() == 0) {
                        slipButton.setCheckFalse();
                        banklist1.clear();
                        banklist2.clear();
                        banklist3.clear();
                        // The three requests run at once and may finish in any order.
                        // doGetBankSuccess opens the grade dialog once all three lists are filled.
                        getBank(1);
                        getBank(2);
                        getBank(3);
                        return;
                    }
                    if (accid == null || accid.length() == 0) {
                        Intent intent = new Intent(TeacherPrepareActivity.this, AgreementActivity.class);
                        intent.putExtra("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
                        startActivity(intent);
                    } else {
                        login(true, true);
                    }
                }
            }
        });
        // The arrow turns up when the time dialog opens and back down in timeClickListenter when a
        // choice is made.
        timeDialog = XrxDialogUtil.createDoodleDialogChooseTime(this, timeClickListenter);
        selectGradeDialog = new SelectGradeExpandableDialog(this);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TeacherPrepareActivity.this, HelpWebViewShell.class);
                startActivity(intent);
            }
        });

        time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.show();
                arrow.setBackgroundResource(R.drawable.arrow_up);
            }
        });
    }

    /**
     * Fetches the tutoring tip and replaces the text only when the parsed tip is non-empty. A
     * failed request leaves the layout's text unchanged.
     */
    private void httpTip() {
        String url = UrlFactory.getFuDaoTip();
        HomeworkHttpHandler.getInstance().sendRequestUrl(null, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                String tip = JsonParse.parseFuDaoTip(result);
                if (!StringUtils.isEmpty(tip)) {
                    mTipTv.setText(tip);
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only code -1 triggers registration. A missing extra reads as 0 and is ignored.
        if (intent.getIntExtra("code", 0) == -1) {
            register();
        }
    }

    /**
     * Kept in a field so that onDestroy can unregister the same instance that mutiLoginCheck
     * registered.
     */
    private Observer<StatusCode> onlineStatusObserver;

    private void mutiLoginCheck() {
        onlineStatusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                // Only KICKOUT is handled. The screen switches to offline with no backend or NIM
                // call, and only when the teacher has an accid.
                if (statusCode == StatusCode.KICKOUT) {
                    if (accid != null && accid.length() > 0) {
                        isReady = false;
                        image.setBackgroundResource(R.drawable.prepare_false);
                        bg.setBackgroundColor(Color.parseColor("#287FE0"));
                        slipButton.setCheckFalse();
                        slipText.setText(SLIP_OFF);
                        notice.setText("休息中，学生将无法呼叫您");
                    }
                }
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    @Override
    public void onDestroy() {
        // Passing false removes the observer registered with true in mutiLoginCheck, before the
        // activity is torn down.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        super.onDestroy();
    }

    /**
     * Second step of going online, reached only after the backend login returned code 200. The
     * loading dialog is already showing from login(), and show is called again here. On success
     * the screen turns green and isReady becomes true.
     */
    private void NimLogin() {
        loadingDialog.show();
        LoginInfo info = new LoginInfo(accid, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        //登录成功
                        isReady = true;
                        image.setBackgroundResource(R.drawable.prepare_true);
                        bg.setBackgroundColor(Color.parseColor("#1FA01F"));
                        slipButton.setCheckTrue();
                        slipText.setText(SLIP_ON);
                        notice.setText("已上线，学生有问题会直接呼叫您");
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onFailed(int code) {
                        XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "开启辅导失败，请点击重试");
                        Log.e("login-fail", "" + code);
                        // A failed NIM login triggers a silent backend logout. If that returns
                        // 200, NimLogout sets the offline state and closes the loading dialog.
                        // Otherwise restoreSlip applies isReady.
                        login(false, false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        //登录出现异常
                        XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "服务异常，请点击重试");
                        Log.e("login-ex", "" + exception.getMessage());
                        login(false, false);
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * Second step of going offline. The offline state is applied right after logout() is called,
     * without waiting for any result from it.
     */
    private void NimLogout() {
        NIMClient.getService(AuthService.class).logout();
        isReady = false;
        image.setBackgroundResource(R.drawable.prepare_false);
        bg.setBackgroundColor(Color.parseColor("#287FE0"));
        slipButton.setCheckFalse();
        slipText.setText(SLIP_OFF);
        notice.setText("休息中，学生将无法呼叫您");
        loadingDialog.cancel();
    }

    /**
     * login selects the backend login or logout endpoint, and needNotice decides whether failures
     * show a toast. For example, a teacher who is online (isReady true) switches off and the
     * backend returns code 500. A "关闭辅导失败" toast appears, and restoreSlip turns the toggle back
     * on.
     */
    private void login(final boolean login, final boolean needNotice) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("accid", accid);
        String mUrl;
        String s;
        if (login) {
            mUrl = UrlFactory.neTeacherLogin();
            // s is the action label placed in front of the failure and exception toasts.
            s = "开启辅导";
        } else {
            mUrl = UrlFactory.neTeacherLogout();
            s = "关闭辅导";
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject allobj = new JSONObject(result);
                    // Any code other than 200, including a missing code that optInt reads as 0, is
                    // treated as a failure.
                    if (allobj.optInt("code") == 200) {
                        if (login) NimLogin();
                        else NimLogout();
                    } else {
                        if (needNotice) {
                            XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, s + "失败，请点击重试");
                        }
                        loadingDialog.cancel();
                        restoreSlip();
                    }
                } catch (Exception e) {
                    if (needNotice) {
                        XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, s + "异常，请点击重试");
                    }
                    loadingDialog.cancel();
                    restoreSlip();
                }
            }

            @Override
            public void fail(String result) {
                if (needNotice) {
                    XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, s + "失败，请点击重试");
                }
                loadingDialog.cancel();
                restoreSlip();
            }
        });
    }

    /**
     * Sets the toggle to match isReady, undoing the user's switch when the request behind it did
     * not complete.
     */
    private void restoreSlip() {
        if (isReady) slipButton.setCheckTrue();
        else slipButton.setCheckFalse();
    }

    /**
     * Registers the current user by teacherId. On code 200 it takes accid and token from
     * data.neUser and stores them in the fields, in the global user info and through saveAccInfo,
     * then logs in with toasts enabled. Every failure path leaves the toggle off.
     */
    private void register() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        String mUrl = UrlFactory.registerNETeacher();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject allobj = new JSONObject(result);
                    if (allobj.optInt("code") == 200) {
                        JSONObject object = allobj.optJSONObject("data");
                        // If data or neUser is absent, optJSONObject yields null and the next call
                        // throws. The catch below then shows the "注册异常" toast.
                        JSONObject neUser = object.optJSONObject("neUser");
                        accid = neUser.optString("accid");
                        token = neUser.optString("token");
                        GlobalVariables.getCurrentUserInfo().setAccid(accid);
                        GlobalVariables.getCurrentUserInfo().setToken(token);
                        UserInfoModel.saveAccInfo(neUser.optString("accid", ""), neUser.optString("token", ""));
                        login(true, true);
                    } else {
                        XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "注册失败，请点击重试");
                        loadingDialog.cancel();
                        slipButton.setCheckFalse();
                    }
                } catch (Exception e) {
                    XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "注册异常，请点击重试");
                    loadingDialog.cancel();
                    slipButton.setCheckFalse();
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "注册失败，请点击重试");
                loadingDialog.cancel();
                slipButton.setCheckFalse();
            }
        });
    }

    /**
     * type 0 asks for today's total, 1 for the history total and 2 for the month total. The label
     * under the total is chosen from the same value, and any other type leaves it unchanged.
     */
    private void getTime(final int type, boolean needloading) {
        if (needloading) loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        // timeType is sent only for positive types, so a type 0 request carries just teacherId.
        if (type > 0) params.put("timeType", String.valueOf(type));
        String mUrl = UrlFactory.getTutorTime();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject allobj = new JSONObject(result);
                    if (allobj.optInt("code") == 200) {
                        JSONObject object = allobj.optJSONObject("data");
                        String totaltime = object.optString("totalTime");
                        time.setText(totaltime);
                        if (type == 0) text.setText("今日辅导时长");
                        else if (type == 1) text.setText("历史辅导时长");
                        else if (type == 2) text.setText("本月辅导时长");
                        loadingDialog.cancel();
                    } else {
                        XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "获取辅导时长失败，请点击重试");
                        loadingDialog.cancel();
                    }
                } catch (Exception e) {
                    XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "获取辅导时长异常，请点击重试");
                    loadingDialog.cancel();
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "获取辅导时长失败，请点击重试");
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Fetches the subjects for one section. Each entry needs an integer "id" (getInt throws
     * otherwise) and an optional "name". Any failure dismisses the shared loading dialog even
     * while the other section requests are still running.
     */
    private void getBank(final int banktype) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("sectionType", String.valueOf(banktype));
        String mUrl = UrlFactory.getBank();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject allobj = new JSONObject(result);
                    if (allobj.optInt("code") == 200) {
                        JSONObject object = allobj.optJSONObject("data");
                        JSONArray array = object.optJSONArray("list");
                        ArrayList<BankModel> list = new ArrayList<BankModel>();
                        // A missing "list" array makes array null, so the loop throws and the
                        // exception path runs.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            list.add(new BankModel(obj.getInt("id"), obj.optString("name")));
                        }
                        doGetBankSuccess(banktype, list);
                    } else {
                        XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "获取学科失败，请点击重试");
                        doGetBankFail();
                    }
                } catch (Exception e) {
                    XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "获取学科异常，请点击重试");
                    doGetBankFail();
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "获取学科失败，请点击重试");
                doGetBankFail();
            }
        });
    }

    /**
     * Saves the chosen subject for the user. On success it is stored locally through saveBank, and
     * the teacher can then switch the toggle to go online.
     */
    private void setBank(final BankModel bank) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("BankId", String.valueOf(bank.getBankId()));
        String mUrl = UrlFactory.setUserBankId();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject allobj = new JSONObject(result);
                    // This endpoint reports success with code 1, unlike the others in this class,
                    // which expect 200.
                    if (allobj.optInt("code") == 1) {
                        UserInfoModel.saveBank(String.valueOf(bank.getBankName()), String.valueOf(bank.getBankId()));
                        XrxToastUtil.showHookToast(TeacherPrepareActivity.this, "设置学科成功，可以开始辅导了");
                        loadingDialog.dismiss();
                    } else {
                        XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "设置学科失败，请点击重试");
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "设置学科异常，请点击重试");
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(TeacherPrepareActivity.this, "设置学科失败，请点击重试");
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Maps the time dialog's choices to request types: 1 gives today (0), 2 gives month (2) and 3
     * gives history (1). Choice 0 and any other value only close the dialog and reset the arrow.
     */
    private DialogInterface.OnClickListener timeClickListenter = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            arrow.setBackgroundResource(R.drawable.arrow_down);
            timeDialog.cancel();
            switch (which) {
                case 0:
                    break;
                case 1:
                    getTime(0, true);
                    break;
                case 2:
                    getTime(2, true);
                    break;
                case 3:
                    getTime(1, true);
                    break;
            }
        }
    };

    /**
     * Called with the picked subject. It closes the grade dialog before saving, so a failed save
     * needs a new toggle to reopen it.
     */
    SelectGradeExpandableDialog.SelectClassListener selectClassListener = new SelectGradeExpandableDialog.SelectClassListener() {
        @Override
        public void onSelect(int gradeId, BankModel bankModel) {
            selectGradeDialog.dismiss();
            setBank(bankModel);
        }
    };

    /**
     * Stores the result under its section type, and types other than 1 to 3 are ignored. For
     * example, if responses arrive as 2, 1, 3, all non-empty, nothing happens after 2 and 1, and
     * the dialog opens after 3.
     */
    private void doGetBankSuccess(int banktype, ArrayList<BankModel> list) {
        if (banktype == 1) {
            banklist1.clear();
            banklist1.addAll(list);
        } else if (banktype == 2) {
            banklist2.clear();
            banklist2.addAll(list);
        } else if (banktype == 3) {
            banklist3.clear();
            banklist3.addAll(list);
        }
        // The grade dialog opens only when all three section lists are non-empty, so a section
        // that comes back empty keeps it from opening and dismisses the loading dialog. The lists
        // are fields that are cleared before each round and again before refilling, so a repeated
        // fetch does not reuse or duplicate entries.
        if (banklist1.size() > 0 && banklist2.size() > 0 && banklist3.size() > 0) {
            doGetBankFinish();
        } else if (list.isEmpty()) {
            doGetBankFail();
        }
    }

    private void doGetBankFail() {
        loadingDialog.dismiss();
    }

    /**
     * Label index i matches banklists index i: label 0 goes with sectionType 1, up to label 2 with
     * sectionType 3. The field lists themselves are handed to the dialog.
     */
    private void doGetBankFinish() {
        loadingDialog.dismiss();
        List<String> gradelists = new ArrayList<String>();
        gradelists.add("小学");
        gradelists.add("初中");
        gradelists.add("高中");
        List<List<BankModel>> banklists = new ArrayList<List<BankModel>>();
        banklists.add(banklist1);
        banklists.add(banklist2);
        banklists.add(banklist3);
        selectGradeDialog.setData(gradelists, banklists, selectClassListener);
        selectGradeDialog.show();
    }
}
