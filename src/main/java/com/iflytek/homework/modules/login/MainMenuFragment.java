package com.iflytek.homework.modules.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.AppUpdate.AfterUpdateActionListener;
import com.iflytek.AppUpdate.AppUpdate;
import com.iflytek.AppUpdate.UpdateDialog;
import com.iflytek.AppUpdate.UpdateDialogListener;
import com.iflytek.base.audio.AacEncoder;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.PermissionDialog;
import com.iflytek.commonlibrary.dialogs.PermissionOffDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.utils.newbanner.BannerNewUtils;
import com.iflytek.commonlibrary.views.SlideShowView;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.homework.R;
import com.iflytek.homework.achievement.AchievementReportShell;
import com.iflytek.homework.checkhomework.homeworklist.HomeworkListFragmentShell;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.HomeWorkStaticActivity;
import com.iflytek.homework.createhomework.NewCreateHomeWorkShell;
import com.iflytek.homework.dao.UserInfoDAO;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.errornotebook.ErrorNoteBookMainShell;
import com.iflytek.homework.modules.login.http.GetSocketAddressHttp;
import com.iflytek.homework.modules.login.http.QRDoShareFromWebHttp;
import com.iflytek.homework.modules.login.http.QRGetShareInfoHttp;
import com.iflytek.homework.modules.login.http.QRGetShareInfoResponse;
import com.iflytek.homework.modules.login.subjectgroupleader.ChangeGroupLeaderPermissionEvent;
import com.iflytek.homework.modules.login.subjectgroupleader.PermissionEvent;
import com.iflytek.homework.modules.login.subjectgroupleader.SharedpreferenceUtil;
import com.iflytek.homework.modules.login.subjectgroupleader.UpdateGroupLeaderToastEvent;
import com.iflytek.homework.modules.login.views.TeaHomePageCenterItemView;
import com.iflytek.homework.qr_code.TeacherQRActivity;
import com.iflytek.homework.resultanalysis.newresult.ResultAnalysisActivity;
import com.iflytek.homework.schoolcontact.SchoolContactHomePageFragmentShell;
import com.iflytek.homework.settings.event.SettingHeadPhotoEvent;
import com.iflytek.homework.udp.MessageFactory;
import com.iflytek.homework.udp.UdpClientManager;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.nimsdk.activity.TeacherPrepareActivity;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.udp.event.MessageQoSEventImpl;
import com.iflytek.udp.interfaces.IIMCallback;
import com.iflytek.udp.interfaces.IIMErrorCallback;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainMenuFragment extends Fragment implements View.OnClickListener, IMsgHandler, IIMCallback, IIMErrorCallback, MessageQoSEventImpl.IMessageReceiveListener {

    private final String KEY_HAVEPEIMISSION = GlobalVariables.getCurrentUserInfo().getUserId() + "isShowPermission";
    private final String KEY_ISOPENSUBJECTLEADER = GlobalVariables.getCurrentUserInfo().getUserId() + "isOpensubjectleader";
    private static final int ISCANCELSUBJECTLEADER = -1;
    private static final int ISOPENSUBJECTLEADER = 1;
    private static final String MODULE_ID = "moduleid";
    private static final String USER_ID = "userid";

    public static String IS_PAY_KEY = "isAreaConstrain" + GlobalVariables.getCurrentUserInfo().getSchoolId();
    private String[] mCenterItemTheme = {"师生互动", "在线答疑", "班级错题本", "统计报告", "班级报告"};
    private LinearLayout mLinerLayout1, mLinerLayout2, mLinerLayout3;
    private int[] mCenterItemBackRes = {R.drawable.communication_icon,
            R.drawable.online,
            R.drawable.errorhw_icon,
            R.drawable.allanalysis_blue_icon,
            R.drawable.classanalysis_icon};

    private RelativeLayout rl_cast;
    private ImageView iv_cast;
    private ImageView mPhotoCbr;
    private ProgressBar iv_loadcast;

    private TeaHomePageCenterItemView mCommunicationView;

    private boolean mIsLoaded = false;
    private boolean isFirst = true;

    private static final boolean IS_USE_RTMP_CAST = true;
    public final static int WEB_SHARE = 1008;
    public final static int BIG_SCREEN = 1001;
    private int backCode;

    public @interface CAST_STATE {
    }

    public static final int CAST_STATE_WORK = 1;// 已经开始投屏
    public static final int CAST_STATE_LOADING = 2;// 等待投屏结果
    public static final int CAST_STATE_DISCONNECT = 3;// 没有投屏


    @CAST_STATE
    private int mCastState = CAST_STATE_DISCONNECT;// 当前投屏的状态
    private static final int REQUEST_TO_QRCODE = 0x10;
    private SlideShowView mSlideShowView;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            ConfirmDialog dlg = new ConfirmDialog(getActivity());
            dlg.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    Intent intent = new Intent(getActivity(), LoginShell.class);
                    startActivity(intent);
                    AppModule.instace().exitApp();
                }

                @Override
                public void onCancelClick() {

                }
            });
            Dialog dialog = dlg.createDialog("您的账号在异地登录！");
            dlg.setLeftRightTxt("重新登录", "确定");
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    };
    private LocalUDPDataSender.SendCommonDataAsync mSendCommonDataAsync;
    private View mRootView;
    private LocalUDPDataSender.SendLoginDataAsync mSendLoginDataAsync;
    private String mUsername;
    private String mPassword;
    private AsyncTask<Context, Integer, Integer> mLogout;
    private static final String TAG = "UDP_MainMenuFragment";
    private String mStr;
    private int currCode = BIG_SCREEN;
    private LoadingDialog loadingDialog;

    @Override
    public void messageErrorCallback(String s) {
        if (currCode == BIG_SCREEN) {
            XrxToastUtil.showErrorToast(getActivity(), "扫码登录失败，请稍后重试");
        }
        doLogout();
    }

    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (currCode == BIG_SCREEN) {
                XrxToastUtil.showErrorToast(getActivity(), "扫码登录失败");
            }
            doLogout();
        }
    };

    @Override
    public void onMessagesBeReceived(String fingerPrint) {
        Log.e(TAG, "onMessagesBeReceived: " + fingerPrint);
        mHandler.removeCallbacks(mTimeOut);
        if (currCode == BIG_SCREEN) {
            if (mQrcodeLoginDialog != null) {
                mQrcodeLoginDialog.dismiss();
            }
            XrxToastUtil.showHookToast(getActivity(), "扫码登录成功");
        }
    }

    @Override
    public void onMessagesLost(ArrayList<Protocal> lostMessages) {

    }

    private Observer onLoginSucessObserver = null;
    private Runnable mRunnable;
    private volatile boolean isSendLoginOk = false;
    private LoadingDialog mQrcodeLoginDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoginSucessObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                int code = ((Integer) data).intValue();
                if (code == 0) {
                    sendUsernamePwd();
                } else {
                    if (currCode == BIG_SCREEN) {
                        XrxToastUtil.showErrorToast(getActivity(), "扫码登录失败");
                    }
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle("友情提示")
                            .setMessage("Sorry，服务器连接失败，错误码=" + code)
                            .setPositiveButton("知道了",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            AacEncoder.finish();
                                        }
                                    }).show();
                }
            }

        };
        EventBus.getDefault().register(this);
        if (!mIsLoaded) {
            MobclickAgent.updateOnlineConfig(getActivity());
            initView();
            getAreaConstrain();
        }
        httpGet();
        mIsLoaded = true;
        toastHintMessage();
        modulePayManage();
    }

    private void sendUsernamePwd() {
        if (mSendCommonDataAsync != null) {
            mSendCommonDataAsync.cancel(true);
        }
        String json = "";
        if (currCode == BIG_SCREEN) {
            if (mQrcodeLoginDialog == null) {
                mQrcodeLoginDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "正在奋力登录中，请稍后", false);
            }
            if (!mQrcodeLoginDialog.isShowing()) {
                mQrcodeLoginDialog.show();
            }
            json = new Gson().toJson(MessageFactory.createLoginInfoMessage(mUsername, mPassword));

        } else if (currCode == WEB_SHARE) {
            json = new Gson().toJson(MessageFactory.createWebShareMessage(backCode));
        }
        mSendCommonDataAsync = new LocalUDPDataSender.SendCommonDataAsync(getActivity(), json, mStr) {
            @Override
            protected void onPostExecute(Integer code) {
                String tag = "TAG";
                Log.d(tag, "onPostExecute: " + code);
            }
        };
        mSendCommonDataAsync.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        doLogout();
        EventBus.getDefault().unregister(this);
        if (mSendLoginDataAsync != null) {
            mSendLoginDataAsync.cancel(true);
        }
        if (mSendCommonDataAsync != null) {
            mSendCommonDataAsync.cancel(true);
        }
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    @Override
    public void onResume() {
        if (isFirst) {
            // 判断学科权限
            EventBus.getDefault().post(new ChangeGroupLeaderPermissionEvent(true), "isRefreshGroupLeaderPermission");
        }
        super.onResume();
        getNewMessage();
        modulePayManage();
        isFirst = false;
    }

    /**
     * 判断老师是否为学科组长
     */
    private void toastHintMessage() {
        SharedPreferences sharePerferences = SharedpreferenceUtil.getSharePerferences(getActivity());
        boolean isShowPermission = sharePerferences.getBoolean(KEY_HAVEPEIMISSION, false);
        int isOpensubjectleader = sharePerferences.getInt(KEY_ISOPENSUBJECTLEADER, 0);

        // 成为学科组长,且未打开过
        if (isShowPermission && isOpensubjectleader != ISOPENSUBJECTLEADER && isOpensubjectleader != ISCANCELSUBJECTLEADER) {
            PermissionDialog dialog = new PermissionDialog(getActivity());
            dialog.setTitle("叮咚！恭喜您已成为学科组长");
            dialog.setMessage("*布置作业可以发送给本年级本学科的指定班级哦");
            dialog.setLabel("*对应老师及所在班级即可收到作业哦         ");
            dialog.setConfirmText("去开启", new PermissionDialog.OnPermisssionClickListener() {
                @Override
                public void onPermisssionClick(View view) {
                    // 打开左侧滑栏
                    ((MainFragmentShell) getActivity()).clickShowSlider();
                    getPermissionFromNet("-1");
                }
            });
            dialog.show();
        } else if (!isShowPermission && (isOpensubjectleader == ISCANCELSUBJECTLEADER || isOpensubjectleader == ISOPENSUBJECTLEADER)) {
            // 被取消组长身份,且未打开过
            PermissionOffDialog dialog = new PermissionOffDialog(getActivity());
            dialog.setTitle("叮咚!很遗憾,您的学科组长头衔已经被学校管理员取消了,将不再有学科组长权限");
            dialog.setConfirmText("知道啦", new PermissionOffDialog.OnPermisssionClickListener() {
                @Override
                public void onPermisssionClick(View view) {
                    getPermissionFromNet("0");
                }
            });
            dialog.show();
        }
    }

    /**
     * 通过接口设置学科组长权限状态
     */
    private void getPermissionFromNet(final String isOpen) {
        RequestParams mParams = new RequestParams();
        mParams.put("userid", IniUtils.getString("userId", ""));
        mParams.put("isopen", isOpen);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams,
                UrlFactoryEx.getGroupLeaderPermission(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                            return;
                        }
                        SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
                        if (TextUtils.equals(isOpen, "0")) {
                            editor.putInt(KEY_ISOPENSUBJECTLEADER, 0);
                        } else {
                            editor.putInt(KEY_ISOPENSUBJECTLEADER, ISCANCELSUBJECTLEADER);
                        }
                        editor.commit();
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppModule.instace().RegisterShell(this);
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.tea_homepage, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView() {
        CommonUtils.updateLog();
        initHeaderView();
        initCenterView();
        showJustCastIcon();
    }

    private boolean isInstallJustCast() {
        boolean isinstall = false;
        try {
            PackageInfo pinfo = getActivity().getPackageManager().
                    getPackageInfo("com.iflytek.JustCast", 0);
            if (pinfo != null) {
                isinstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isinstall;
    }

    private void initHeaderView() {
        mPhotoCbr = (ImageView) mRootView.findViewById(R.id.header_photo_cpb);
        mPhotoCbr.setOnClickListener(this);
        showHeadPhoto();
        rl_cast = (RelativeLayout) mRootView.findViewById(R.id.rl_cast);
        iv_cast = (ImageView) mRootView.findViewById(R.id.iv_cast);
        iv_loadcast = (ProgressBar) mRootView.findViewById(R.id.iv_loadcast);
        rl_cast.setOnClickListener(this);
        mRootView.findViewById(R.id.iv_qrcode).setOnClickListener(this);
    }

    private void showHeadPhoto() {

        String path = GlobalVariables.getCurrentUserInfo().getAvator();
        Glide.with(this)
                .load(path)
                .dontAnimate()
                .transform(new GlideCircleTransform(getContext()))
                .placeholder(R.drawable.avatar_circle)
                .error(R.drawable.loaded_failed)
                .into(mPhotoCbr);
    }

    private void showJustCastIcon() {
        if (isInstallJustCast()) {
            rl_cast.setVisibility(View.GONE);
        } else {
            boolean isWork = CastUtils.isRTMPRunning(getActivity());
            if (isWork) {
                iv_cast.setVisibility(View.VISIBLE);
                iv_loadcast.setVisibility(View.GONE);
                iv_cast.setBackgroundResource(R.drawable.homework_main_icon_discast);
                mCastState = CAST_STATE_WORK;
            } else {
                iv_cast.setVisibility(View.VISIBLE);
                iv_loadcast.setVisibility(View.GONE);
                iv_cast.setBackgroundResource(R.drawable.homework_main_icon_cast);
                mCastState = CAST_STATE_DISCONNECT;
            }
        }
    }

    private void sendIsCasting() {

    }


    private void initCenterView() {
        LinearLayout showviewll = (LinearLayout) mRootView.findViewById(R.id.showViewll);
        mSlideShowView = new SlideShowView(getContext());
        showviewll.addView(mSlideShowView);
        initPicPaths();
        mRootView.findViewById(R.id.assignhw_ll).setOnClickListener(this);
        mRootView.findViewById(R.id.checkhw_ll).setOnClickListener(this);
        mRootView.findViewById(R.id.analysishw_ll).setOnClickListener(this);
        mLinerLayout1 = (LinearLayout) mRootView.findViewById(R.id.ll_line1);
        mLinerLayout2 = (LinearLayout) mRootView.findViewById(R.id.ll_line2);
        mLinerLayout3 = (LinearLayout) mRootView.findViewById(R.id.ll_line3);
    }

    /**
     * 初始化轮播图
     */
    private void initPicPaths() {
        new BannerNewUtils(getActivity()).getBannerInfo("vt", new BannerNewUtils.BannerOnCompletionListener() {
            @Override
            public void onCompleteAction(List<BannerInfo> imagePaths) {
                if (CommonUtils.isEmpty(imagePaths)) {
                    mRootView.findViewById(R.id.iv_banner_ori).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.iv_banner_old).setVisibility(View.GONE);
                } else {
                    mSlideShowView.initData(imagePaths);
                    mRootView.findViewById(R.id.iv_banner_ori).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.iv_banner_old).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void httpGet() {
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());

        String cid = PushManager.getInstance().getClientid(getActivity());

        params.put("clientid", cid);

        params.put("usertype", "0");

        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        params.put("type", "1");
        String url = UrlFactoryEx.GetTeaRecordsUrl();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    UserInfoDAO userDao = new UserInfoDAO("userdb");
                    userDao.insert(GlobalVariables.getCurrentUserInfo());

                    String totalIncome = json.optString("totalIncome");
                    if (StringUtils.isEmpty(totalIncome)) {
                        totalIncome = "0";
                    }
                    ((MainFragmentShell) getActivity()).mSIntegralTv.setText(totalIncome + "");

                    String time = json.optString("timestamp");
                    if (StringUtils.isEmpty(time)) {
                        time = String.valueOf(System.currentTimeMillis());
                    }
                    bigTimeDeviation(StringUtils.parseLong(time, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    private void bigTimeDeviation(long sTime) {
        long localtime = System.currentTimeMillis();

        if (Math.abs(localtime - sTime) > 3 * 60 * 1000) {
            showTimeDeviDialog(sTime, localtime);
        }
    }

    private void showTimeDeviDialog(long serverTime, long localTime) {
        Date sdate = new Date(serverTime);
        Date ldate = new Date(localTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String serverDate = format.format(sdate);
        String localDate = format.format(ldate);

        new AlertDialog.Builder(getContext()).setTitle("本机时间设置")
                .setMessage("检测到您本机时间（" + localDate + ")与实际时间(" + serverDate + ")有时差，会影响作业发布，是否去修改时间？")
                .setPositiveButton("修改", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.DateTimeSettingsSetupWizard");
                        mIntent.setComponent(comp);
                        mIntent.setAction("android.intent.action.VIEW");
                        startActivity(mIntent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    private void getNewMessage() {

        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNewMessage(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                    return;
                }
                showCommunicationCount(result);
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * 显示未读消息数量
     *
     * @param result
     */
    private void showCommunicationCount(String result) {
        JSONTokener tokener = new JSONTokener(result);
        try {
            if (mCommunicationView != null) {
                int count = ((JSONObject) tokener.nextValue()).optInt("count");
                if (count != 0)
                    mCommunicationView.setCountIsShow(true, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_photo_cpb: //左侧菜单栏
                ((MainFragmentShell) getActivity()).clickShowSlider();
                break;
            case R.id.iv_qrcode:
                clickQRCode();
                break;
            case R.id.rl_cast://投屏
                clickConnect();
                break;
            case R.id.assignhw_ll: //布置作业
                clickAssignHw();
                break;
            case R.id.checkhw_ll://检查作业
                clickCheckHw();
                break;
            case R.id.analysishw_ll://统计作业
                clickAnalysisHw();
                break;
            default:
                break;
        }
    }


    /**
     * 投屏应用是否已安装
     */
    private boolean isInstallRTMPDeskShare() {
        boolean isinstall = false;
        try {
            PackageInfo pinfo = getActivity().getPackageManager().
                    getPackageInfo("com.iflytek.rtmp.DeskShare", 0);
            if (pinfo != null) {
                isinstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isinstall;
    }

    @Override
    public void messageCallback(String content) {
        Log.d("messageCallback", "messageCallback: " + content);
    }

    class RTMPAppInfo {
        private int versionCode;
        private String packageName;
        private String versionName;
        private String appName;

        public RTMPAppInfo(int versionCode, String packageName, String versionName,
                           String appName) {
            this.versionCode = versionCode;
            this.packageName = packageName;
            this.versionName = versionName;
            this.appName = appName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getAppName() {
            return appName;
        }
    }

    private RTMPAppInfo getRTMPDeskShareAppInfo() {
        RTMPAppInfo appInfo = null;
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo pinfo = packageManager.
                    getPackageInfo("com.iflytek.rtmp.DeskShare", 0);
            if (pinfo != null) {
                String applicationName = (String) packageManager.getApplicationLabel(pinfo.applicationInfo);
                appInfo = new RTMPAppInfo(pinfo.versionCode, pinfo.packageName, pinfo.versionName, applicationName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    private void runRTMPDeskShare() {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaCastScreen(), BigDataModulelID.newInstance().getModuleIdPart1002(), true);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName("com.iflytek.rtmp.DeskShare",
                "com.activity.MainActivity");
        intent.setComponent(componentName);
        intent.putExtra("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        intent.putExtra("username", GlobalVariables.getCurrentUserInfo().getUserName());
        intent.putExtra("orientation", getActivity().getRequestedOrientation());
        startActivity(intent);
    }

    /**
     * 作业投屏应用是否已安装
     */
    private boolean isInstallJustCastHw() {
        boolean isinstall = false;
        try {
            PackageInfo pinfo = getActivity().getPackageManager().
                    getPackageInfo("com.iflytek.justcasthw", 0);
            if (pinfo != null) {
                isinstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isinstall;
    }

    /**
     * 作业投屏应用是否启动
     */
    private boolean isRunningJustCast() {
        boolean isrun = false;
        ActivityManager app_tasks;
        app_tasks = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = app_tasks.getRunningTasks(100);
        String MY_PKG_NAME = "com.iflytek.justcasthw";
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isrun = true;
                break;
            }
        }
        return isrun;
    }

    private void runJustCast() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName("com.iflytek.justcasthw",
                "com.iflytek.justcasthw.activity.MainActivity");
        intent.setComponent(componentName);
        intent.putExtra("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        intent.putExtra("username", GlobalVariables.getCurrentUserInfo().getUserName());
        intent.putExtra("orientation", getActivity().getRequestedOrientation());
        startActivity(intent);
    }

    private void clickConnect() {
        if (Build.VERSION.SDK_INT < 21) {
            ToastUtil.showShort(getActivity(), "当前手机系统版本过低，请升级到5.0及以上！");
            return;
        }

        //判断有无投屏应用，如果没有则下载
        final boolean isinstall_rtmp = isInstallRTMPDeskShare();
        if (!isinstall_rtmp) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    downLoadJustCast();
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.createDialog("是否下载投屏应用？").show();
        } else if (mCastState == CAST_STATE_DISCONNECT) {
            RTMPAppInfo rtmpAppInfo = getRTMPDeskShareAppInfo();
            if (rtmpAppInfo != null &&
                    (rtmpAppInfo.getVersionCode() < 2 || rtmpAppInfo.getVersionCode() == 3)) {
                clickRTMPUpdate(true, rtmpAppInfo.getPackageName(),
                        rtmpAppInfo.getVersionName(), rtmpAppInfo.getAppName());
            } else {
                runRTMPDeskShare();
            }
        } else {
            iv_cast.setVisibility(View.VISIBLE);
            iv_loadcast.setVisibility(View.GONE);
            iv_cast.setBackgroundResource(R.drawable.homework_main_icon_cast);
            CastUtils.stopJustCast(getActivity());
        }
    }

    private void clickRTMPUpdate(boolean isauto, String packageName, String versionName, String appName) {
        AppUpdate update = new AppUpdate(getActivity(), packageName, versionName, appName);
        UpdateDialog dialog = new UpdateDialog(getActivity());
        dialog.setTitle("应用更新");
        dialog.setPositiveButton("更新");
        dialog.setNegativeButton("取消");
        dialog.setUpdateDialogListener(update);
        dialog.setCancelable(false);
        update.setUpdateDialog(dialog);
        update.setUpdateUIListener(new AfterUpdateActionListener() {
            @Override
            public void updateUI() {
            }
        });
        update.setUpdateDialogListener(new UpdateDialogListener() {
            @Override
            public void onClick(UpdateDialog dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    runRTMPDeskShare();
                }
            }
        });
        if (isauto) {
            update.update(0);
        } else {
            update.manualUpdate(0);
        }
    }

    /**
     * 下载更新投屏应用
     */
    private void downLoadJustCast() {
        final NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
        builder.setContentText("下载进度 0%");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentText("作业投屏下载进度 0%");
        builder.setTicker("作业投屏下载");
        String appurl = "http://files.example/aliba/homework_apk/RTMPDeskShare/RTMPDeskShare.apk";
        final DownloadRequest request = new DownloadRequest(appurl,
                null, null, getActivity());
        request.setPath(GlobalVariables.getDownHwPath() + "justcast.apk");
        request.HttpDownLoad(new DownloadRequest.IDownloadCallback() {
            int downPercent = 0;

            @Override
            public void setDownloadState(boolean value) {

            }

            @Override
            public boolean cancelDownLoad() {
                return false;
            }

            @Override
            public void onSuccess() {
                if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                    return;
                }
                builder.setProgress(100, 100, false);
                builder.setContentText("下载成功");
                manager.notify(0, builder.build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + request.getDesPath()), "application/vnd.android.package-archive");
                getActivity().startActivity(intent);
            }

            @Override
            public void onProcess(int pos) {
                if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                    return;
                }
                if (pos - downPercent >= 2) {
                    downPercent = pos;
                    builder.setProgress(100, pos, false);
                    builder.setContentText("下载进度 " + pos + "%");
                    manager.notify(0, builder.build());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                    return;
                }
                builder.setProgress(0, 0, false);
                builder.setContentText("作业投屏下载失败！");
                manager.notify(0, builder.build());
                ToastUtil.showShort(getActivity(), "作业投屏下载失败！");
            }
        });
    }

    /**
     * 点击错题本，进入错题本界面
     */
    private void clickClassErrorbook() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ErrorNoteBookMainShell.class);
        startActivity(intent);
    }

    /**
     * 进入班级报告界面
     */
    private void clickClassAnalysis() {
        if (GlobalVariables.getNetWorkStatu()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AchievementReportShell.class);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getActivity(), "当前网络不可用！");
        }
    }

    /**
     * 进入统计报告界面
     */
    private void clickAnalysisResult() {
        if (GlobalVariables.getNetWorkStatu()) {
            ResultAnalysisActivity.start(getActivity());
        } else {
            ToastUtil.showShort(getActivity(), "当前网络不可用！");
        }
    }

    /**
     * 进入在线答疑
     */
    private void clickTeacherPrepare() {
        if (GlobalVariables.getCurrentUserInfo().getToken() != null) {
            Intent intent = new Intent(getActivity(), TeacherPrepareActivity.class);
            intent.putExtra("KEY_ACCID", GlobalVariables.getCurrentUserInfo().getAccid());
            intent.putExtra("KEY_TOKEN", GlobalVariables.getCurrentUserInfo().getToken());
            startActivity(intent);
        } else {
            XrxToastUtil.showErrorToast(getActivity(), "正在登陆,请重试...");
        }
    }

    /**
     * 点击布置作业，进入新建作业界面
     */
    private void clickAssignHw() {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().getAssignWork(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
        Intent intent = new Intent(getActivity(), NewCreateHomeWorkShell.class);
        startActivity(intent);
    }

    /**
     * 点击检查作业，进入作业列表界面
     */
    private void clickCheckHw() {
        Intent intent = new Intent(getActivity(), HomeworkListFragmentShell.class);
        startActivity(intent);
    }

    /**
     * 点击统计作业，进入作业统计界面
     */
    private void clickAnalysisHw() {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().getHomeworkAnalysis(), BigDataModulelID.newInstance().getModuleIdPart1006(), true);
        HomeWorkStaticActivity.start(getActivity());
    }

    /**
     * 点击通信，进入通信界面
     */
    private void clickCommunication() {
        Intent intent = new Intent(getActivity(), SchoolContactHomePageFragmentShell.class);
        startActivity(intent);
    }

    private void clickQRCode() {
        Intent intent = new Intent(getActivity(), TeacherQRActivity.class);
        startActivityForResult(intent, REQUEST_TO_QRCODE);
    }

    @Override
    public boolean handleMessage(Context ctx, int msgId, Object obj) {
        boolean b = true;
        if (msgId == 2054) {
            //rtmp停止投屏
            mCastState = CAST_STATE_DISCONNECT;
            iv_cast.setVisibility(View.VISIBLE);
            iv_loadcast.setVisibility(View.GONE);
            iv_cast.setBackgroundResource(R.drawable.homework_main_icon_cast);
        } else if (msgId == 2056) {
            //等待投屏结果
            mCastState = CAST_STATE_LOADING;
            iv_cast.setVisibility(View.GONE);
            iv_loadcast.setVisibility(View.VISIBLE);
        } else if (msgId == 2055) {
            //投屏成功
            CommonUtils.prepareBigData(BigDataEventID.newInstance().screenProjectionSuccess(), BigDataModulelID.newInstance().getModuleIdPart1002(), true);
            mCastState = CAST_STATE_WORK;
            iv_cast.setVisibility(View.VISIBLE);
            iv_loadcast.setVisibility(View.GONE);
            iv_cast.setBackgroundResource(R.drawable.homework_main_icon_discast);
            startMainShell();
        } else if (msgId == 1000000) {
            //是否打开学情分析模块
            setSubAnalysisVisible(!(boolean) obj);
        } else if (msgId == 2192) {
            //更新轮播图
            mSlideShowView.notifyDataSetChanged();
        } else if (msgId == 2000) {
            //账号在异地登录
            mHandler.sendEmptyMessage(msgId);
        } else {
            b = false;
        }
        return b;
    }


    private void startMainShell() {
        Intent intent = new Intent(getContext(), MainFragmentShell.class);
        intent.putExtra("index", 2);
        startActivity(intent);
    }

    private void getAreaConstrain() {
        if (GlobalVariables.getCurrentUserInfo() == null) {
            setSubAnalysisVisible(false);
        } else {
            IS_PAY_KEY = "isAreaConstrain" + GlobalVariables.getCurrentUserInfo().getSchoolId();
            setSubAnalysisVisible(!IniUtils.getBoolean(IS_PAY_KEY, true));
            RequestParams params = new RequestParams();
            params.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAreaConstrain(), new HomeworkHttpHandler.HttpCallBack() {

                @Override
                public void success(String result) {
                    if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                        return;
                    }
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        String data = CommonJsonParse.getObjectValue("data", result);
                        boolean isAreaConstrain = true;
                        if (StringUtils.isEmpty(data) || TextUtils.equals(data, "null")) {
                            isAreaConstrain = false;
                        }
                        IniUtils.putBoolean(IS_PAY_KEY, isAreaConstrain);
                        AppModule.instace().broadcast(getActivity(), 1000000, isAreaConstrain);
                    }
                }

                @Override
                public void fail(String result) {

                }
            });
        }
    }

    /**
     * 重建中间的功能入口
     *
     * @param isVisible true,显示在线答疑
     */
    private void setSubAnalysisVisible(boolean isVisible) {
        if (CommonUtils.isFragmentDetached(this)) {
            return;
        }

        mLinerLayout1.removeAllViews();
        mLinerLayout2.removeAllViews();
        mLinerLayout3.removeAllViews();
        mLinerLayout3.setVisibility(View.GONE);

        if (isVisible) {
            resizeLayout3Margin();
        } else {
            resizeLayout2Margin();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addCommunicationView(params);

        TeaHomePageCenterItemView error = new TeaHomePageCenterItemView(getContext());
        error.setLayoutParams(params);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClassErrorbook();
            }
        });
        error.setIconImg(mCenterItemBackRes[2]);
        error.setTheme(mCenterItemTheme[2]);

        TeaHomePageCenterItemView analysis = new TeaHomePageCenterItemView(getContext());
        analysis.setLayoutParams(params);
        analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickStatisticReportModule(), BigDataModulelID.newInstance().getModuleIdPart1009(), true);
                clickAnalysisResult();
            }
        });
        analysis.setIconImg(mCenterItemBackRes[3]);
        analysis.setTheme(mCenterItemTheme[3]);

        if (isVisible) {
            addOnlineView(params);
            error.setItemPosition(true);
            mLinerLayout2.addView(error);
            analysis.setItemPosition(false);
            mLinerLayout2.addView(analysis);
        } else {
            error.setItemPosition(false);
            mLinerLayout1.addView(error);
            analysis.setItemPosition(true);
            mLinerLayout2.addView(analysis);
        }

        setClassReportVisibility(params, isVisible);
    }

    /**
     * 重新设置第二行的margin,撑起第二行
     */
    private void resizeLayout2Margin() {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mLinerLayout2.getLayoutParams();
        params1.setMargins(0, (int) getResources().getDimension(R.dimen.dimen_20), 0, (int) getResources().getDimension(R.dimen.dimen_20));
        mLinerLayout2.setLayoutParams(params1);
    }

    private void addOnlineView(LinearLayout.LayoutParams params) {
        TeaHomePageCenterItemView online = new TeaHomePageCenterItemView(getContext());
        online.setIconImg(mCenterItemBackRes[1]);
        online.setTheme(mCenterItemTheme[1]);
        online.setItemPosition(false);
        online.setLayoutParams(params);
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTeacherPrepare();
            }
        });
        mLinerLayout1.addView(online, 1);
    }

    /**
     * 第一行添加通信
     * @param params
     */
    private void addCommunicationView(LinearLayout.LayoutParams params) {
        mCommunicationView = new TeaHomePageCenterItemView(getContext());
        mCommunicationView.setIconImg(mCenterItemBackRes[0]);
        mCommunicationView.setTheme(mCenterItemTheme[0]);
        mCommunicationView.setItemPosition(true);
        mCommunicationView.setLayoutParams(params);
        mCommunicationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommunicationView.setCountIsShow(false, 0);
                clickCommunication();

            }
        });
        mLinerLayout1.addView(mCommunicationView);
        // The count asked for in onResume may have come back before this item existed.
        getNewMessage();
    }

    /**
     * 如果为班主任,添加班级报告
     *
     * @param params
     */
    private void setClassReportVisibility(LinearLayout.LayoutParams params, boolean isShowOnline) {
        UserInfo info = GlobalVariables.getCurrentUserInfo();
        final TeaHomePageCenterItemView classReport = new TeaHomePageCenterItemView(getContext());
        classReport.setIconImg(mCenterItemBackRes[4]);
        classReport.setTheme(mCenterItemTheme[4]);
        classReport.setLayoutParams(params);
        classReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClassAnalysis();
            }
        });

        if (isShowOnline) {
            if (TextUtils.equals(info.getUniqueRole(), UserInfo.HEAD)) {
                resizeLayout2Margin();
                resizeLayout3Margin();
                mLinerLayout3.addView(classReport);
                mLinerLayout3.setVisibility(View.VISIBLE);
                mLinerLayout3.setBackgroundResource(R.drawable.homepage_item_bg);
                TeaHomePageCenterItemView temp = new TeaHomePageCenterItemView(getContext());
                temp.setLayoutParams(params);
                temp.setVisibility(View.INVISIBLE);
                mLinerLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classReport.performClick();
                    }
                });
                mLinerLayout3.addView(temp);
            }
        } else {
            if (TextUtils.equals(info.getUniqueRole(), UserInfo.HEAD)) {
                classReport.setItemPosition(false);
                mLinerLayout2.addView(classReport);
            } else {
                TeaHomePageCenterItemView temp = new TeaHomePageCenterItemView(getContext());
                temp.setLayoutParams(params);
                temp.setVisibility(View.INVISIBLE);
                mLinerLayout2.addView(temp);
            }
        }
    }

    /**
     * 重新设置第三行的margin,使第三行类似于大的撑满的布局
     */
    private void resizeLayout3Margin() {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mLinerLayout3.getLayoutParams();
        params1.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen_20));
        mLinerLayout3.setLayoutParams(params1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TO_QRCODE) {
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("result");
                LogUtil.debug("HttpWatcher", result);
                try {
                    final JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    switch (code) {
                        case BIG_SCREEN:
                            currCode = BIG_SCREEN;
                            if (mRunnable != null) {
                                mHandler.removeCallbacks(mRunnable);
                            }
                            mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    qrDoLoginForPC(obj);
                                }
                            };
                            mHandler.postDelayed(mRunnable, 500);
                            break;
                        case WEB_SHARE:
                            currCode = WEB_SHARE;
                            qrDoShareGetInfo(obj);
                            break;
                        default:
                            XrxToastUtil.showNoticeToast(getActivity(), "无效的二维码");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    XrxToastUtil.showNoticeToast(getActivity(), "无效的二维码");
                }
            }
        }
    }

    /**
     * 分享时,获取分享信息
     *
     * @param obj
     */
    private void qrDoShareGetInfo(JSONObject obj) {
        JSONObject dataObj = obj.optJSONObject("data");
        QRGetShareInfoHttp qrGetShareInfoHttp = new QRGetShareInfoHttp();
        qrGetShareInfoHttp.qrGetShareInfoHttp(dataObj.optString("id"), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (loadingDialog == null) {
                    loadingDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "分享中...");
                }
                loadingDialog.setTitle("分享中...");
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (model.getCode() != 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    XrxToastUtil.showErrorToast(getActivity(), "分享失败");
                } else {
                    qrDoShareFromWeb((QRGetShareInfoResponse) model);
                }
            }
        });
    }

    /**
     * 查看模块是否付费
     */
    private void modulePayManage() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("moduleid", String.valueOf(8));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.checkModuleStatus(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                    return;
                }
                if (-100 == CommonJsonParse.getRequestCode(result)) {
                    setSubAnalysisVisible(false);
                } else {
                    setSubAnalysisVisible(true);
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
                    return;
                }
            }
        });
    }

    /**
     * 执行网页端发起的分享
     *
     * @param model
     */
    private void qrDoShareFromWeb(QRGetShareInfoResponse model) {
        if (GlobalVariables.getCurrentUserInfo().getUserId().equals(model.getData().getUserid())) {
            mStr = model.getData().getUserid() + "-share";
            QRDoShareFromWebHttp qrDoShareFromWebHttp = new QRDoShareFromWebHttp();
            qrDoShareFromWebHttp.qrDoshareFromWeb(model.getData().getUserfor(), model.getData().getUserid(), model.getData().getDocid(), model.getData().getClassids(), model.getData().getStudentids(), CommonUtils.getMacAddress(NetworkUtils.getApplicationContext()), new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {

                }

                @Override
                public void onHttpRequestFinished(BaseModel model) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (model.getCode() != 1) {
                        XrxToastUtil.showErrorToast(getActivity(), "分享失败");
                    } else {
                        if (StringUtils.isEmpty(model.getMsg())) {
                            XrxToastUtil.showHookToast(getActivity(), "分享成功");
                        } else {
                            XrxToastUtil.showHookToast(getActivity(), model.getMsg());
                        }
                        backCode = model.getCode();
                        getAdress();
                    }
                }
            });
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            XrxToastUtil.showErrorToast(getActivity(), "请用自己账号分享");
        }
    }

    /**
     * 获取服务的ip地址
     *
     * @param obj
     */
    private void qrDoLoginForPC(JSONObject obj) {
        if (obj != null) {
            mStr = obj.optString("key");
        } else {
            mStr = "123456";
        }
        getAdress();
    }

    private void getAdress() {
        if (!CommonUtils.isNetAvailable(getActivity())) {
            XrxToastUtil.showErrorToast(getActivity(), "当前网络环境异常，登录失败，请检查网络环境");
            return;
        }
        LoginModel model = LoginModel.getLoginModelFromSp();
        if (model != null && model.getData() != null) {
            mUsername = model.getData().getUserName();
            mPassword = model.getData().getPassword();
        }
        try {
            mPassword = CommonUtils.desEncrypt(mPassword, "YOUR_KEY");
            if (loadingDialog == null) {
                loadingDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "获取服务器信息中...");
            }
            loadingDialog.setTitle("获取服务器信息中...");
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            GetSocketAddressHttp getSocketAddressHttp = new GetSocketAddressHttp(getActivity());
            getSocketAddressHttp.getSocketAddress(new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {
                }

                @Override
                public void onHttpRequestFinished(BaseModel model) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (model.isOk()) {
                        try {
                            String[] strings = model.getMsg().split(":");
                            UdpClientManager.serverIp = strings[0];
                            UdpClientManager.serverPort = Integer.parseInt(strings[1]);
                            udpLogin();
                            Log.d("onHttpRequestFinished", "onHttpRequestFinished: 获取ip成功");
                        } catch (Exception e) {
                            UdpClientManager.getInstance(getActivity()).resetInitFlag();
                            XrxToastUtil.showErrorToast(getActivity(), "登录异常，请稍后再试");
                        }
                    } else {
                        XrxToastUtil.showErrorToast(getActivity(), "登录异常，请稍后再试");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    //打开学科组长权限
    @Subscriber(tag = "openpermission")
    public void onEventOpenPermission(PermissionEvent even) {
        if (even.isOpen()) {
            // 打开左侧滑栏
            ((MainFragmentShell) getActivity()).clickShowSlider();
            PermissionDialog dialog = new PermissionDialog(getActivity());
            dialog.setTitle("叮咚！恭喜您已开启学科组长权限");
            dialog.setMessage("*布置作业可以发送给本年级本学科的指定班级哦");
            dialog.setLabel("*对应老师及所在班级即可收到作业哦         ");
            dialog.setConfirmText("知道啦");
            dialog.show();
        } else {
            // 打开左侧滑栏
            ((MainFragmentShell) getActivity()).clickShowSlider();
            PermissionOffDialog dialog = new PermissionOffDialog(getActivity());
            dialog.setTitle("叮咚！您已关闭了学科组长权限，将变身为普通老师");
            dialog.setMessageView();
            dialog.setLabelView();
            dialog.setConfirmText("知道啦");
            dialog.show();
        }
    }

    /**
     * 判断是否更新学科组长fragment提示
     *
     * @param even
     */
    @Subscriber(tag = "isUpdateGroupLeaderToast")
    public void onUpdateGroupLeaderToast(UpdateGroupLeaderToastEvent even) {
        boolean isUpdateGroupLeaderToast = even.isUpdateGroupLeaderToast();
        if (isUpdateGroupLeaderToast) {
            // 判断身份
            toastHintMessage();
        }
    }

    @Subscriber
    public void onEventMainThread(SettingHeadPhotoEvent event) {
        showHeadPhoto();
    }

    /**
     * udp登录
     */
    private void udpLogin() {
        UdpClientManager.getInstance(getActivity()).initMobileIMSDK();
        UdpClientManager.getInstance(getActivity()).getTransDataListener().setActivity(this);
        UdpClientManager.getInstance(getActivity()).getTransDataListener().setIIMErrorCallback(this);
        UdpClientManager.getInstance(getActivity()).getMessageQoSListener().setIMessageReceiveListener(this);
        UdpClientManager.getInstance(getActivity()).getBaseEventListener().setLoginOkForLaunchObserver(onLoginSucessObserver);
        if (mSendLoginDataAsync != null) {
            mSendLoginDataAsync.cancel(true);
            Log.e("dddddd", "dddddddd");
        }
        mSendLoginDataAsync = new LocalUDPDataSender.SendLoginDataAsync(getActivity().getApplicationContext(), GlobalVariables.getCurrentUserInfo().getUserId(), System.currentTimeMillis() + "") {
            @Override
            protected void fireAfterSendLogin(int code) {
                if (code == 0) {
                    isSendLoginOk = true;
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut, 10000);
                    Log.e(TAG, "fireAfterSendLogin: " + "数据发送成功");
                } else {
                    XrxToastUtil.showErrorToast(getActivity(), "登录消息发送失败");
                }
            }
        };
        mSendLoginDataAsync.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 退出登录
     */
    private void doLogout() {
        Log.e(TAG, "doLogout: " + "退出登录");
        if (mLogout != null) {
            mLogout.cancel(true);
        }
        mLogout = new AsyncTask<Context, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Context... params) {
                int code = -1;
                try {
                    code = LocalUDPDataSender.getInstance(params[0]).sendLoginout();
                    UdpClientManager.getInstance(params[0]).resetInitFlag();
                } catch (Exception e) {
                    Log.e("Exception", "doInBackground: " + e);
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
            }
        };
        mLogout.executeOnExecutor(Executors.newCachedThreadPool(), getActivity().getApplicationContext());

    }
}
