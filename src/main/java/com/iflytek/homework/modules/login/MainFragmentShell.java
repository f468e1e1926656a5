/*
 * Hosts the teacher home screen: a bottom tab bar of fragments, a left slide-out menu with
 * profile, group-leader permission toggle and account actions, plus startup work that runs from
 * onCreateShell. Startup fires several independent HTTP requests (IM credentials, subject lists or
 * class books, splash images, weekly-mail report, update check). Each callback checks whether the
 * activity is already destroyed before it touches views or preferences. Shared state lives in
 * GlobalVariables' current user, IniUtils keys and per-user SharedPreferences keys, and EventBus
 * subscribers refresh the slide menu when other screens change the avatar, subject or permissions.
 * onDestroy undoes the registrations made in onCreateShell.
 */
package com.iflytek.homework.modules.login;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.iflytek.AppUpdate.UpdateCheckBeforeDownloadListener;
import com.iflytek.AppUpdate.UpdateDialogNew;
import com.iflytek.AppUpdate.UpdateInfo;
import com.iflytek.AppUpdate.utils.DownloadUtil;
import com.iflytek.AppUpdate.utils.PackageUtils;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.bigdata.Common;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.http.UserHttp;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.module.classclique.homepage.CommunityHomePageFragment;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.module.update.ui.UpdateHintDialogFragment;
import com.iflytek.commonlibrary.security_settings.AccountSafeActivity;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.SlideMenu;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.classsubject.activity.NewSettingTeachingMaterialActivity;
import com.iflytek.homework.classsubject.iview.IGetUserClassBookView;
import com.iflytek.homework.classsubject.model.ClassDataBean;
import com.iflytek.homework.classsubject.presenter.GetUserClassBookPresenter;
import com.iflytek.homework.courseware.fragment.CoursewareMainFragment;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.integral.PersonageIntegralShell;
import com.iflytek.homework.mcv.LessonListHomePageFragment;
import com.iflytek.homework.modules.event_class.UpdateSlideHeadPhotoEvent;
import com.iflytek.homework.modules.event_class.UpdateSlideTeaSubjectEvent;
import com.iflytek.homework.modules.login.iview.IHasMailView;
import com.iflytek.homework.modules.login.model.HasMailModel;
import com.iflytek.homework.modules.login.presenter.HasMailPresenter;
import com.iflytek.homework.modules.login.subjectgroupleader.ChangeGroupLeaderPermissionEvent;
import com.iflytek.homework.modules.login.subjectgroupleader.ModifyStateEvent;
import com.iflytek.homework.modules.login.subjectgroupleader.PermissionEvent;
import com.iflytek.homework.modules.login.subjectgroupleader.SharedpreferenceUtil;
import com.iflytek.homework.modules.login.subjectgroupleader.UpdateGroupLeaderToastEvent;
import com.iflytek.homework.settings.SettingsEditShell;
import com.iflytek.homework.settings.SettingsHelpFeedback;
import com.iflytek.homework.settings.event.SettingHeadPhotoEvent;
import com.iflytek.homework.settings.event.SettingSubjectEvent;
import com.iflytek.homework.stumanage.GroupData;
import com.iflytek.homework.stumanage.StuManageActivity;
import com.iflytek.homework.utils.LocalCacheManager;
import com.iflytek.loggerstatic.LoggerStatic;
import com.iflytek.nimsdk.model.BankModel;
import com.iflytek.nimsdk.widget.SelectGradeExpandableDialog;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.igexin.sdk.PushManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click handler for the slide-menu entries and as callback target for APK download
 * progress, class-book loading, update checks and the weekly-mail presenter, so each of those
 * flows ends in a method of this class.
 */
public class MainFragmentShell extends FragmentBaseShellEx implements View.OnClickListener,DownloadUtil.onDownLoadCallBack, IGetUserClassBookView,UpdateService.OnCheckUpdateListener,IHasMailView {
    /**
     * Tab titles, icons and fragments are parallel arrays indexed 0 to 3, and the title string
     * also serves as the TabHost tab id, which onTabChanged compares against.
     */
    private String[]       mTitleArray = {"作业", "微课", "课件", "社区"};
    private int[]         mImageViewArray = {R.drawable.tab_homework_selector, R.drawable.tab_mcv_selector
    ,R.drawable.tab_courseware_selector, R.drawable.tab_community_selector};

    private int[] mImageViewContainCommuintyArray  ={ R.drawable.tab_homework_contain_commuity_selector,
            R.drawable.tab_mcv_contain_community_selector,
            R.drawable.tab_contain_community_selector,
            R.drawable.tab_courseware_contain_community_selector};

    /**
     * Fragment classes instantiated by FragmentTabHost when a tab is first selected; index 3 is
     * skipped when the community tab is hidden.
     */
    private Class<?>[]    mFragmentArray = {MainMenuFragment.class, LessonListHomePageFragment.class,
            CoursewareMainFragment.class,CommunityHomePageFragment.class};
    private FragmentTabHost mTabHost = null;
    //是否显示"社区"
    private boolean mIsShowCommunity = true;
    /**
     * Read from the "form" intent extra (default false); when true the exit entry is hidden and a
     * double back press finishes the activity without killing the process.
     */
    private boolean isFromTPOS = false;
    /**
     * Time of the last first back press, used for the 2000 ms double-press exit window; starts at
     * 0, so the very first press only shows the toast.
     */
    private long lastTime;
    /**
     * Reused by cacheImage, which adds deviceType to it before sending the splash request.
     */
    protected RequestParams mParams = new RequestParams();
    private boolean isPad;

    //首页增加班级选择
    private static final int DISPLAY_HEAD_PHOTO = 0x111;
    private  TextView mTvTeacherName;
    private  TextView mTvTeacherSubject;
    private SelectGradeExpandableDialog selectGradeDialog;
    /**
     * Subject lists for section types 1, 2 and 3, filled by separate getBank responses and handed
     * to the grade dialog in that order.
     */
    private ArrayList<BankModel> banklist1 = new ArrayList<>();
    private ArrayList<BankModel> banklist2 = new ArrayList<>();
    private ArrayList<BankModel> banklist3 = new ArrayList<>();
    /**
     * Splash image URLs from the last parseJson call; the download success callbacks persist
     * whatever these hold at that moment.
     */
    private  String ovUrl;
    private  String otPicUrl;

    private LoadingDialog loadingDialog;

    //服务器时间
    private long serverTime;
    private long localTime;

    //左侧滑和侧滑布局
    private SlideMenu mSlideMenu;
    private RelativeLayout mRePermission;

    //是否接收组长权限
    private ToggleButton mPermissonOn;

    private CircleProgressBar mSPhotoCbr;
    //左侧热区
    private View mMasking;


    //检测到有更新
    public TextView mSIntegralTv;
    private View mNewSettingPromot;


    public static final String HELP_URL = "url";


    /**
     * These keys are built when the instance is constructed, so a current user must already exist
     * then; for user id 42 the roles key is "42userroles", keeping each teacher's settings
     * separate in the shared file.
     */
    private final String KEY_HAVEPEIMISSION = GlobalVariables.getCurrentUserInfo().getUserId()+"isShowPermission";
    private final String KEY_USERROLES = GlobalVariables.getCurrentUserInfo().getUserId()+"userroles";
    private final String KEY_ISOPENSUBJECTLEADER = GlobalVariables.getCurrentUserInfo().getUserId()+"isOpensubjectleader";
    private final int ISOPENSUBJECTLEADER = 1;
    private UpdateDialogNew mSilentDownloadSuccessDialog;
    private UpdateInfo mUpdateInfo; // 增量更新信息

    /**
     * Set first thing in onDestroy and read from the MD5 worker thread, so a finished check does
     * not show a dialog on a dead activity on API levels without Activity.isDestroyed().
     */
    private boolean isDestroyed = false;

    /**
     * Created once from the first mail response's URL and reused, so later responses do not
     * replace it.
     */
    private ReportFragment mReportFragment;
    private HasMailPresenter mHasMailPresenter;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Lets an existing instance switch tab when relaunched; a missing "index" extra selects
        // the first tab.
        int index = intent.getIntExtra("index", 0);
        mTabHost.setCurrentTab(index);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, and setup must run before
        // initTabView adds tabs, because FragmentTabHost needs the fragment manager and content
        // container id.
        super.onCreateShell(savedInstanceState);
        GlobalVariables.setPacketName(getPackageName());
        setContentView(R.layout.im_fragment_tabview);
        //创建dbHelper
        Director.getInstance().initDB();


        /**主页面的Event*/
        EventBus.getDefault().register(this);

        // initSlideView reads this same extra again, so both places agree on whether the exit
        // entry is shown.
        isFromTPOS = getIntent().getBooleanExtra("form", false);
        FragmentManager mFragmentManager = getSupportFragmentManager();

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this,mFragmentManager, R.id.realtabcontent);
        initTabView();
        initSlideView();
        initNETeacher();
        //启动作业上传服务
        Log.e("-------devlog-------","startservice");
        // The upload service is addressed by explicit package and class name; stopService in
        // onDestroy builds the identical component to stop it.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iflytek.homework","com.iflytek.homework.checkhomework.TeaCheckHwUploadService"));
        startService(intent);//启动作业上传服务
        // Runs after the service start request, rewriting every stored check record whose status
        // is 1047 to 1051 in the local database.
        updateUpLoadStatus();

        selectGradeDialog = new SelectGradeExpandableDialog(this);
        // A teacher with no subject gets the three-request subject picker flow; one who has a
        // subject goes straight to the class-book check. loadingDialog is created only here, and
        // getBank and setBank both call it.
        if (StringUtil.isEmpty(GlobalVariables.getCurrentUserInfo().getBank())){
            loadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中...");
            getBank(1);
            getBank(2);
            getBank(3);
        }
        else{
            getUserClassBookHttp();
        }

        //缓存splash图片
        cacheImage();
        //初始化大数据
        initBigDataSdk();
        //初始化未埋点事件通知
        CommonUtils.prepareBigData(BigDataEventID.newInstance()
                .getTeaMainPage(), BigDataModulelID.newInstance()
                .getModuleIdPart1001(), true);
        //注册检测升级监听器，并开启检测是否需要更新
        UpdateService.setmOnCheckUpdateListener(this);
        // The listener is registered before the check starts so onNewVersion or onNoNewVersion can
        // reach this activity.
        UpdateService.start(this, 1);
        //老师周报接口
        mHasMailPresenter = new HasMailPresenter(this);
        // Asks the server whether a report should be shown for this user; the answer arrives in
        // onHasMailReturned.
        mHasMailPresenter.getHasMail(GlobalVariables.getCurrentUserInfo().getUserId(), "2017teachermail");

    }

    private GetUserClassBookPresenter mGetUserClassBookPresenter;

    /**
     * Creates the presenter lazily so both onCreateShell and a successful setBank can reuse one
     * instance, which onDestroy later detaches.
     */
    private void getUserClassBookHttp(){
        if (mGetUserClassBookPresenter == null){
            mGetUserClassBookPresenter = new GetUserClassBookPresenter(this);
        }
        mGetUserClassBookPresenter.getUserClassBook(GlobalVariables.getCurrentUserInfo().getUserId());
    }

    @Override
    public void onGetUserClassBookStart() {

    }

    @Override
    public void onGetUserClassBookReturned(BaseModel baseModel) {
        // Only an OK response is inspected; the cast assumes the presenter returns a ClassDataBean
        // for this call.
        if (baseModel.isOk()){

            ClassDataBean classDataBean = (ClassDataBean) baseModel;
            ClassDataBean.DataBean dataBean = classDataBean.getData();
            // When the server says a textbook must be chosen, the teaching-material screen opens
            // with the whole bean; otherwise nothing happens.
            if (dataBean!=null&&dataBean.isNeedChooseBook()){
                NewSettingTeachingMaterialActivity.start(MainFragmentShell.this, classDataBean);
            }
        }

    }

    private void initSlideView(){
        mSlideMenu = (SlideMenu) findViewById(R.id.slidemenu);
        mMasking = findViewById(R.id.masking);
        // The masking view covers the content while the menu is open, so tapping it toggles the
        // menu closed instead of reaching the page below.
        mMasking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlideMenu.toggle();
            }
        });
        mSlideMenu.setScrollListener(new SlideMenu.ScrollListener() {
            @Override
            public void onScrollXChanged(int scrollX, float ratio) {//滚动过程中的回调，返回滚动的X和滚动比率
                // The mask fades with the scroll ratio, e.g. 0.5 makes it half opaque, and it is
                // hidden at 0 so taps reach the content when the menu is closed.
                if (ratio > 0) {
                    mMasking.setAlpha(ratio);
                    mMasking.setVisibility(View.VISIBLE);
                } else {
                    mMasking.setVisibility(View.GONE);
                }
            }
        });
        mSPhotoCbr = (CircleProgressBar)findViewById(R.id.slider_photo_cbr);//侧滑的头像

        mTvTeacherName = (TextView)findViewById(R.id.tv_teacher_name);
        mTvTeacherSubject = (TextView)findViewById(R.id.tv_teacher_subject);
        // Needs mTvTeacherName and mTvTeacherSubject found first, since setTeaSubject writes into
        // both.
        setTeaSubject(GlobalVariables.getCurrentUserInfo().getBank());
        mRePermission = (RelativeLayout)findViewById(R.id.re_permission);
        // Tapping anywhere on the permission row forwards a click to the toggle, which flips its
        // state and runs the same onClick path as tapping the toggle itself.
        mRePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPermissonOn.performClick();
            }
        });

        mPermissonOn = (ToggleButton)findViewById(R.id.permisson_on);
        mSIntegralTv = (TextView) findViewById(R.id.jifen_tv);
        findViewById(R.id.settings_ll).setOnClickListener(this);
        findViewById(R.id.jifen_rl).setOnClickListener(this);
        findViewById(R.id.self_data).setOnClickListener(this);
        findViewById(R.id.help_feedback).setOnClickListener(this);
        findViewById(R.id.exit_ll).setOnClickListener(this);
        findViewById(R.id.stumanage_ll).setOnClickListener(this);
        findViewById(R.id.count_safe).setOnClickListener(this);
        // Called after both mRePermission and mPermissonOn are found, because it sets their
        // visibility and checked state.
        setTeacherLeaderLimit();
        //版本更新提示
        mNewSettingPromot = findViewById(R.id.iv_update_notice);
        isFromTPOS = getIntent().getBooleanExtra("form",false);
        // Teachers who arrive with the "form" flag get no exit entry in the menu.
        if (isFromTPOS){
            findViewById(R.id.exit_ll).setVisibility(View.GONE);

        }
        //侧滑头像
        String headPhoto = GlobalVariables.getCurrentUserInfo().getAvator();
        // An empty avatar URL loads the default drawable directly; a non-empty one falls back to
        // the same drawable on load error.
        if(!StringUtil.isEmpty(headPhoto)) {
            Glide.with(getContext()).load(headPhoto).dontAnimate().error(R.drawable.no_student).into(mSPhotoCbr);
        }
        else{
            Glide.with(getContext()).load(R.drawable.no_student).into(mSPhotoCbr);
        }
    }

    /**
     * Rebuilds the permission row from stored preferences: the row shows only when the stored
     * roles string contains "subject", and the toggle is checked only when the stored flag equals
     * 1. A missing flag reads as 0 and the off state is stored as -1, so both leave it unchecked.
     */
    private void setTeacherLeaderLimit(){
        SharedPreferences perferences = SharedpreferenceUtil.getSharePerferences(getContext());
        String userroles = perferences.getString(KEY_USERROLES,"");
        int isOpensubjectleader = perferences.getInt(KEY_ISOPENSUBJECTLEADER,0);
        SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
        // The derived boolean is written back and committed before being read, so the visibility
        // decision below comes from the stored value.
        if(!StringUtils.isEmpty(userroles)&&userroles.contains("subject")){
            editor.putBoolean(KEY_HAVEPEIMISSION,true);
            editor.commit();
        }else {
            editor.putBoolean(KEY_HAVEPEIMISSION,false);
            editor.commit();
        }
        boolean isShowPermission = perferences.getBoolean(KEY_HAVEPEIMISSION,false);
        if (isShowPermission){
            mRePermission.setVisibility(View.VISIBLE);
        }else{
            mRePermission.setVisibility(View.GONE);
            editor.commit();
        }

        // Only the exact value 1 checks the toggle; the listener is attached afterwards so this
        // programmatic setChecked does not trigger a request.
        if (isOpensubjectleader == 1){
            mPermissonOn.setChecked(true);
        }else{
            mPermissonOn.setChecked(false);
        }
        mPermissonOn.setOnClickListener(this);

    }


    /**
     * Clears the IM token and account id before asking the server for them, so no stale
     * credentials remain while the request is pending or after it fails.
     */
    private void initNETeacher(){
        GlobalVariables.getCurrentUserInfo().setToken(null);
        GlobalVariables.getCurrentUserInfo().setAccid(null);
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getNETeacher();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                int code = CommonJsonParse.getRequestCode(result);
                // This endpoint reports success as 200; if data or neUser is missing,
                // getJSONObject throws, the exception is swallowed and both values stay null.
                if (code == 200) {
                    //处理网易用户信息
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONObject neUserObj = jsonObject1.getJSONObject("neUser");
                        //保存im信息
                        GlobalVariables.getCurrentUserInfo().setAccid(neUserObj.optString("accid", ""));
                        GlobalVariables.getCurrentUserInfo().setToken(neUserObj.optString("token", ""));
                        // Missing accid or token fields become empty strings, which are written
                        // both to the in-memory user and to persisted storage.
                        UserInfoModel.saveAccInfo(neUserObj.optString("accid", ""),
                                neUserObj.optString("token", ""));
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.permisson_on:
                // The ToggleButton has already flipped when onClick runs, so isChecked is the
                // requested new state: checked sends "1", unchecked sends "-1".
                if(mPermissonOn.isChecked()) {

                    getPermissionFromNet(mPermissonOn.isChecked(),"1");
                }
                else{
                    getPermissionFromNet(mPermissonOn.isChecked(),"-1");
                }
                break;
            case R.id.jifen_rl:
                clickIntegral();
                break;
            case R.id.stumanage_ll:
                clickStuManage();
                break;
            case R.id.self_data:

                clickToSelfData();
                break;
            case R.id.help_feedback:
                clickOpenHelp();
                break;
            case R.id.count_safe:
                Intent intent1 = new Intent(this,AccountSafeActivity.class);
                startActivity(intent1);
                break;
            case R.id.settings_ll:
                Intent intent = new Intent(this, SetUpActivity.class);
                startActivity(intent);
                break;
            case R.id.exit_ll:
                clickExit();
                break;
            default:
                break;

        }
    }

    /**
     * Opens profile editing only when a network is available; otherwise shows a short toast and
     * stays on this screen.
     */
    private void clickToSelfData() {
        //判断所有网络
        if(NetworkUtils.haveInternet()){
            Intent intent = new Intent(this,SettingsEditShell.class);
            startActivity(intent);
        }else{
            ToastUtil.showShort(getContext(),"网络异常，      ！");
        }
    }

    //发送网络请求更改组长权限设置sharePer
    private void getPermissionFromNet(final boolean checked,String str) {
        // The user id comes from IniUtils rather than the current user object, and the str
        // argument is passed as the isopen value.
        RequestParams mParams = new RequestParams();
        mParams.put("userid", IniUtils.getString("userId", ""));
        mParams.put("isopen", str);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getGroupLeaderPermission(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                int code = CommonJsonParse.getRequestCode(result, "code");
                SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
                // Only code 1 counts as success; the stored flag becomes 1 or -1 to match the
                // toggle and a PermissionEvent tagged "openpermission" is posted. Any other code
                // stores nothing and leaves the toggle in its new state.
                if (code == 1 && checked == true) {
                    EventBus.getDefault().post(new PermissionEvent(true), "openpermission");
                    editor.putInt(KEY_ISOPENSUBJECTLEADER, 1);
                    editor.commit();
                } else if (code == 1 && checked == false) {
                    EventBus.getDefault().post(new PermissionEvent(false), "openpermission");
                    editor.putInt(KEY_ISOPENSUBJECTLEADER, -1);
                    editor.commit();
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                // On a failed request the toggle is flipped back, so it again matches the state
                // before the tap.
                if (checked) {
                    mPermissonOn.setChecked(false);
                } else {
                    mPermissonOn.setChecked(true);
                }
                ToastUtil.showShort(getContext(), "网络连接失败，请检查网络");
            }
        });

    }

    private void clickStuManage() {
        Intent intent = new Intent(this, StuManageActivity.class);
        startActivity(intent);

    }


    /* 滑出侧栏*/
    public void clickShowSlider() {
        mSlideMenu.toggle(); /* 切换侧边栏的开和关闭*/
    }

    /* 点击积分项*/
    public void clickIntegral() {
        Intent intent = new Intent(this, PersonageIntegralShell.class);
        startActivity(intent);
    }

    /**
     * Logs the exit event, clears bank, user, question-layout, group and send-class caches, logs
     * out of IM, reports logout to the server, then sets the "isExit" flag and returns to the
     * login screen, finishing this activity.
     */
    private void clickExit() {
        //埋点
        CommonUtils.prepareBigData(BigDataEventID.newInstance()
                .getTeaExitLogin(), BigDataModulelID.newInstance()
                .getModuleIdPart1001(), true);

        GlobalVariables.bankClear();
        GlobalVariables.setCurrentUserInfo(null);//这里要置空，因为用户信息存入本地的xml，所以不能用removeAttribute
        //退出后要清除答案布局的缓存
        BankQuestionBaseShell.clear();
        GroupData.INSTANCE.clear();
        HomeworkSendClassData.INSTANCE.clear();
        NIMClient.getService(AuthService.class).logout();//退出nim

        loginout();

        Intent intent = new Intent();
        intent.setClass(this, LoginShell.class);
        // The key is cleared before being written, so the login screen reads a freshly set true.
        IniUtils.clear("isExit");
        IniUtils.putBoolean("isExit", true);
        startActivity(intent);
        finish();
    }

    private void loginout(){
        UserHttp userHttp = new UserHttp();
        // A null callback means the response is not handled here.
        userHttp.loginout(GlobalVariables.getCurrentUserInfo().getUserId(),null);
    }

    /* 点击帮助反馈*/
    private void clickOpenHelp() {
        // The help page URL comes from a string resource and is passed under the HELP_URL extra
        // key.
        if (CommonUtils.isNetAvailable(getContext())) {
            Intent help_intent = new Intent(this,SettingsHelpFeedback.class);
            help_intent.putExtra(HELP_URL,getString(R.string.tea_help_url));
            startActivity(help_intent);
        } else {
            ToastUtil.showShort(getContext(), "请求失败,请检查网络");
        }
    }
    /* 上报本次升级*/
    private void addAppUpdate(final UpdateCheckBeforeDownloadListener.AddUpdateCallback callback) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addAppUpdate(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                int code = 0;
                String msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optInt("code", 0);
                    msg = jsonObject.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onAddUpdateCallback(code, msg);
                }

            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**
     * Sent after a completed download to drop this user's update record; both callbacks are empty,
     * so the result is not acted on.
     */
    private void removeAppUpdate() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());


        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.removeAppUpdate(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    //将上传中的批改记录置为上传失败
    private void updateUpLoadStatus() {
        // Walks every record returned by findAll(""); a null list skips the loop and each matching
        // record is updated one by one.
        CheckHwInfoDAO mDao = new CheckHwInfoDAO(null);
        List<CheckHwInfo> infos = mDao.findAll("");
        CheckHwInfo info;
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                info = infos.get(i);
                if (1047 == info.getStatus()) {
                    info.setStatus(1051);
                    mDao.update(info);
                }
            }
        }
    }

    /**
     * The community flag from the current user decides whether the fourth tab is added; with no
     * current user the field keeps its default of true.
     */
    private void initTabView() {
        if (GlobalVariables.getCurrentUserInfo() != null) {
            mIsShowCommunity = GlobalVariables.getCurrentUserInfo()
                    .getIsShowCommunity();
        }

        /* 此处添加判断，是否显示“社区”项*/
        for (int i = 0; i < mTitleArray.length; i++) {
            // Skipping index 3 leaves three tabs, so tab indexes from onNewIntent map to positions
            // 0 to 2 in that case.
            if (!mIsShowCommunity && i == 3) {
                continue;
            }
            mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
            // The title string is the tab id and the indicator view comes from getTabItemView for
            // the same index.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Selecting the second tab records a big-data click event for module part 1007.
                if (mTitleArray[1].equals(tabId)) {
                    CommonUtils.prepareBigData(BigDataEventID.newInstance()
                            .clickMcvModule(), BigDataModulelID.newInstance()
                            .getModuleIdPart1007(), true);

                }
                // The slide menu captures swipes only while the first tab is selected, so other
                // tabs keep their own horizontal gestures.
                mSlideMenu.setShouldInterceptTouchEvent(TextUtils.equals(mTitleArray[0], tabId));
            }
        });
        mTabHost.setCurrentTab(0);
    }

    private void updateTab() {
        for (int index = 0; index < mTabHost.getTabWidget().getChildCount(); index++) {
            ImageView imageview = (ImageView) mTabHost.getTabWidget().getChildAt(index)
                    .findViewById(R.id.imageview);
            if (mTabHost.getCurrentTab() == index) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageview
                        .getLayoutParams();
                layoutParams.width = (getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_68));
                layoutParams.height = (getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_68));
                layoutParams.setMargins(0, 0, 0, 0);
                imageview.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageview
                        .getLayoutParams();
                layoutParams.width = (getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_60));
                layoutParams.height = (getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_60));
                layoutParams .setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dimen_4), 0, 0);
                imageview.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Each indicator is inflated from the tab item layout and given the icon selector and title at
     * the same index of the parallel arrays.
     */
    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.stu_homepage_tab_item, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setBackgroundResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTitleArray[index]);
        return view;
    }

    @Override
    public boolean handleMessage(Context context, int msgID, Object j) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open slide menu and consumes the event; otherwise it needs two
        // presses within 2000 ms to exit, and all other keys go to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mSlideMenu.isClosed()) {
                mSlideMenu.toggle();
                return true;
            }
            long time = System.currentTimeMillis();
            // Example: a press at 10,000 ms after one at 8,500 ms gives 1,500 < 2,000 and exits; a
            // press at 11,000 ms after 8,500 ms gives 2,500, so the toast shows again and lastTime
            // becomes 11,000.
            if (time - lastTime < 2000) {
                loginout();//退出登录上报
                GlobalVariables.bankClear();
                GlobalVariables.setCurrentUserInfo(null);//这里要置空，因为用户信息存入本地的xml，所以不能用removeAttribute
                //退出后要清除答案布局的缓存
                BankQuestionBaseShell.clear();
                GroupData.INSTANCE.clear();
                NIMClient.getService(AuthService.class).logout();//退出nim
                // Outside the "form" launch the whole app is exited and the process terminated;
                // with the flag only this activity finishes.
                if (!isFromTPOS){
                    AppModule.instace().exitApp();
                    onDestroy();
                    System.exit(0);
                }
                finish();
            } else {
                ToastUtil.showShort(this, R.string.exit_toast);
                lastTime = time;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDownload(int downloadedsize, int totalsize, int status) {
        // Acts only on status 8 with the downloaded size equal to the total; then it checks the
        // package, stops observing the download and tells the server to remove the update record.
        if (status == 8 && downloadedsize == totalsize) {//下载成功
            downloadAppUpdateApkSuccessful();
            DownloadUtil.getInstance(this, LocalCacheManager.getInstance(this).getAppUpdateDownloadFilePath()).unregisterContentObserver();
            removeAppUpdate();//移除这次更新数据
        }
    }

    /**
     * 下载更新包成功后调用此方法进行完整性校验
     */
    private void downloadAppUpdateApkSuccessful() {

        // Does nothing unless mUpdateInfo is set, because the expected MD5 comes from it.
        if (mUpdateInfo != null) {

            // 开始检验安装包完整性
            final String downloadFilePath = LocalCacheManager.getInstance(MainFragmentShell.this).getAppUpdateDownloadFilePath();
            // The MD5 of the downloaded file is computed on a separate thread, and only the dialog
            // work is posted back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String md5 = PackageUtils.getFileMD5(new File(downloadFilePath));
                    // The dialog is shown only when the hash is non-empty, matches
                    // case-insensitively, and the activity is alive by both Activity.isDestroyed()
                    // on API 17+ and the isDestroyed field.
                    if (!StringUtils.isEmpty(md5) && md5.equalsIgnoreCase(mUpdateInfo.getMd5())
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                            && !isDestroyed) {
                        MainFragmentShell.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A dialog that is already showing is reused; otherwise a new one
                                // is built with the update info and APK path before show.
                                if (mSilentDownloadSuccessDialog == null || !mSilentDownloadSuccessDialog.isShowing()) {
                                    mSilentDownloadSuccessDialog = new UpdateDialogNew(MainFragmentShell.this);
                                    mSilentDownloadSuccessDialog.setUpdateInfo(mUpdateInfo);
                                    mSilentDownloadSuccessDialog.setInstallApkFilePath(downloadFilePath);
                                }

                                mSilentDownloadSuccessDialog.show();

                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onNewVersion(CheckUpdateModel.DataBean updateInfo, boolean isDownloaded) {
        // 检测到有新版本,当有可选更新或者设置了已下载时，弹升级提示框
        if (updateInfo.isOptionalUpdate() || isDownloaded) {
            // A prompt dialog appears for an optional update or when the package is already
            // downloaded; the fragment receives the force-install and force-update flags.
            UpdateHintDialogFragment.newInstance(updateInfo.info, isDownloaded,
                    updateInfo.isForceInstall(), updateInfo.isForceUpdate())
                    .show(getFragmentManager(), "");
        }

        // Posting to the view runs the visibility change on the main thread whichever thread
        // delivers onNewVersion; the settings red dot shows on every new version, even when no
        // dialog is shown.
        mNewSettingPromot.post(new Runnable() {
            @Override
            public void run() {
                mNewSettingPromot.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * After a background APK download completes, this always offers installation with the
     * downloaded flag set to true, using the flags carried by the event.
     */
    @Subscriber
    public void subscribeUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent event) {
        // 提示是否安装APK
        UpdateHintDialogFragment.newInstance(event.mUpdateInfo.info, true,
                event.mUpdateInfo.isForceInstall(), event.mUpdateInfo.isForceUpdate())
                .show(getFragmentManager(), "");
    }

    @Override
    public void onNoNewVersion() {

    }

    @Override
    public void onHasMailStart() {

    }

    @Override
    public void onHasMailReturned(BaseModel baseModel) {
        // Acts only on an OK response whose data has show set; a null data or show false leaves
        // the screen unchanged.
        if (baseModel.isOk()){
            HasMailModel model = (HasMailModel)baseModel;
            if (model.data!=null){
                if (model.data.show){
                    if (mReportFragment == null) {
                        mReportFragment = ReportFragment.newInstance(model.data.url);
                    }

                    // Queued on a view so the fragment transaction runs on the main thread after
                    // layout.
                    mSIntegralTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mReportFragment.isVisible()) {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                // The fragment is added without a container only on first use;
                                // later responses just show it again unless it is already visible.
                                if (!mReportFragment.isAdded()) {
                                    transaction.add(mReportFragment, "");
                                }
                                // commitAllowingStateLoss avoids the exception a plain commit
                                // throws if the activity state has already been saved.
                                transaction
                                        .show(mReportFragment)
                                        .commitAllowingStateLoss();
                            }
                        }
                    });
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        // The flag is set before anything else so the MD5 worker thread can see it; the update
        // listener, EventBus registration, upload service, download observer and both presenters
        // are released before super.onDestroy.
        isDestroyed = true;
        UpdateService.setmOnCheckUpdateListener(null);
        EventBus.getDefault().unregister(this);
        stopService();//停止上传作业的service
        Director.getInstance().clear();
        DownloadUtil.getInstance(this, LocalCacheManager.getInstance(this)
                .getAppUpdateDownloadFilePath()).unregisterContentObserver();
        if (mGetUserClassBookPresenter != null){
            mGetUserClassBookPresenter.detachMvpView();
        }
        if (mHasMailPresenter != null){
            mHasMailPresenter.detachMvpView();
        }
        super.onDestroy();
    }
    private void stopService(){
        Log.e("-------devlog-------","stopservice");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iflytek.homework", "com.iflytek.homework.checkhomework.TeaCheckHwUploadService"));
        stopService(intent);
    }


    /**
     * 以下代码处理学科选择
     */
    private void getBank(final int banktype){
        // The one loading dialog is shown by each of the three parallel requests, and any failure
        // dismisses it even if the other requests are still pending.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("sectionType", String.valueOf(banktype));
        String mUrl = UrlFactory.getBank();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(CommonUtils.isActivityDestroyed(MainFragmentShell.this)){
                    return;
                }
                try {
                    JSONObject allobj = new JSONObject(result);
                    // This endpoint reports success as 200; any other code shows a retry toast and
                    // dismisses the loading dialog.
                    if (allobj.optInt("code")==200){
                        JSONObject classobj = allobj.optJSONObject("data");
                        JSONArray array = classobj.optJSONArray("list");
                        ArrayList<BankModel> list = new ArrayList<BankModel>();
                        // A missing list or an entry without an integer id throws, which the catch
                        // turns into the error toast and a dismissed dialog.
                        for (int i=0;i<array.length();i++){
                            JSONObject obj = array.optJSONObject(i);
                            BankModel model = new BankModel(obj.getInt("id"),obj.optString("name"));
                            list.add(model);
                        }
                        // The list is stored under the section type this request was made with, so
                        // responses may arrive in any order.
                        doGetBankSuccess(banktype,list);
                    }
                    else {
                        XrxToastUtil.showErrorToast(MainFragmentShell.this,"获取学科失败，请点击重试");
                        doGetBankFail();
                    }
                }catch (Exception e){
                    XrxToastUtil.showErrorToast(MainFragmentShell.this,"获取学科异常，请点击重试");
                    doGetBankFail();
                }
            }

            @Override
            public void fail(String result) {
                if(CommonUtils.isActivityDestroyed(MainFragmentShell.this)){
                    return;
                }
                XrxToastUtil.showErrorToast(MainFragmentShell.this,"获取学科失败，请点击重试");
                doGetBankFail();

            }
        });
    }

    /**
     * Saves the chosen subject on the server; only code 1 persists it locally, refreshes the menu
     * text and runs the class-book check, while other codes and failures only show a toast and
     * dismiss the loading dialog.
     */
    private void setBank(final BankModel bank){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("BankId", String.valueOf(bank.getBankId()));
        String mUrl = UrlFactory.setUserBankId();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(CommonUtils.isActivityDestroyed(MainFragmentShell.this)){
                    return;
                }
                try {
                    JSONObject allobj = new JSONObject(result);
                    if (allobj.optInt("code")==1){
                        UserInfoModel.saveBank(String.valueOf(bank.getBankName()), String.valueOf(bank.getBankId()));
                        setTeaSubject(GlobalVariables.getCurrentUserInfo().getBank());
                        XrxToastUtil.showHookToast(MainFragmentShell.this,"设置学科成功");
                        loadingDialog.dismiss();
                        // Runs only after the subject is saved, so the textbook check sees the new
                        // subject.
                        getUserClassBookHttp();
                    }
                    else {
                        XrxToastUtil.showErrorToast(MainFragmentShell.this,"设置学科失败，请点击重试");
                        loadingDialog.dismiss();
                    }
                }catch (Exception e){
                    XrxToastUtil.showErrorToast(MainFragmentShell.this,"设置学科异常，请点击重试");
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void fail(String result) {
                if(CommonUtils.isActivityDestroyed(MainFragmentShell.this)){
                    return;
                }
                XrxToastUtil.showErrorToast(MainFragmentShell.this,"设置学科失败，请点击重试");
                loadingDialog.dismiss();
            }
        });
    }


    private void setTeaSubject(String subject){
        mTvTeacherName.setText(GlobalVariables.getCurrentUserInfo().getNickName());
        mTvTeacherSubject.setText(subject);
    }

    /**
     * Replaces the list for the given section type; a type other than 1, 2 or 3 is ignored.
     */
    private void doGetBankSuccess(int banktype,ArrayList<BankModel> list){
        if (banktype == 1){
            banklist1.clear();
            banklist1.addAll(list);
        }
        else if (banktype == 2){
            banklist2.clear();
            banklist2.addAll(list);
        }
        else if (banktype == 3){
            banklist3.clear();
            banklist3.addAll(list);
        }
        // The picker opens only once all three lists are non-empty; if any section returns an
        // empty list, the dialog is not shown.
        if (banklist1.size()>0 && banklist2.size()>0 && banklist3.size()>0 ){
            doGetBankFinish();
        }
    }

    private void doGetBankFail(){
        loadingDialog.dismiss();
    }

    /**
     * Grade labels and subject lists are built in matching order, so group 0 pairs with section
     * type 1, group 1 with 2 and group 2 with 3.
     */
    private void doGetBankFinish(){
        loadingDialog.dismiss();
        List<String> gradelists = new ArrayList<>();
        gradelists.add("小学");
        gradelists.add("初中");
        gradelists.add("高中");
        List<List<BankModel>> banklists = new ArrayList<>();
        banklists.add(banklist1);
        banklists.add(banklist2);
        banklists.add(banklist3);

        selectGradeDialog.setData(gradelists, banklists, selectClassListener);
        // The picker cannot be dismissed by back or outside taps, so the only way out is selecting
        // a subject.
        selectGradeDialog.setCancelable(false);
        selectGradeDialog.setCanceledOnTouchOutside(false);
        selectGradeDialog.show();
    }

    /**
     * Closes the picker and sends the chosen subject to the server; the grade index is not used.
     */
    SelectGradeExpandableDialog.SelectClassListener selectClassListener = new SelectGradeExpandableDialog.SelectClassListener() {
        @Override
        public void onSelect(int grade, BankModel bank) {
            selectGradeDialog.dismiss();
            setBank(bank);
        }
    };


    /******************************************
     *              启动页图片缓存
     ******************************************/

    /**
     * 缓存splash图片在app应用文件夹中，图片地址存在sp中，按设备区分
     */
    private void cacheImage() {

        // Tablets send deviceType "2" and phones "1", and isPad also selects which file names and
        // preference keys the later callbacks use.
        isPad = DeviceTools.isPad(this);
        mParams.put("deviceType", isPad ? "2" : "1");

        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactory.getNewStartActivtiyUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this))
                    return;
                int code = CommonJsonParse.getRequestCode(result);
                // This endpoint reports success as 1; only then are the URLs parsed.
                if (code == 1) {
                    parseJson(result);
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * A missing data object skips caching; otherwise the vPicUrl and tPicUrl images download in
     * parallel to separate files.
     */
    private void parseJson(String result) {
        try {

            JSONObject json = new JSONObject(result);
            JSONObject dataJson = json.optJSONObject("data");//后台还是用data来包裹了数据

            if (dataJson != null) {
                ovUrl = dataJson.optString("vPicUrl");
                otPicUrl = dataJson.optString("tPicUrl");
                startCache(ovUrl);
                startCacheHorizontal(otPicUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file suffix is 1 on a tablet and 0 on a phone, e.g. a phone writes
     * "/splash_common_Teacherstart0.png" under the app root path.
     */
    private void startCache(String specialUrl) {
        DownloadRequest dlrequest = new DownloadRequest(this);
        String despath;
        if (isPad) {
            despath = GlobalVariables.getAppRootPath2() + "/splash_common_Teacherstart" + 1 + ".png";
        } else {
            despath = GlobalVariables.getAppRootPath2() + "/splash_common_Teacherstart" + 0 + ".png";
        }
        dlrequest.setUrlAndDesPath(specialUrl, despath);
        dlrequest.HttpDownLoad(new DownloadRequest.IDownloadCallback() {

            @Override
            public void setDownloadState(boolean value) {

            }

            @Override
            public boolean cancelDownLoad() {
                return false;
            }

            @Override
            public void onSuccess() {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this))
                    return;
                // The URL is saved to preferences only after the file exists, so a stored URL
                // means its image has been downloaded.
                saveCommonCachePicData(isPad);
            }

            @Override
            public void onProcess(int position) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Same flow as startCache for the horizontal image, written to the "Teacherhstart" file name
     * with the same 1 or 0 device suffix.
     */
    private void startCacheHorizontal(String specialUrl) {
        DownloadRequest dlrequest = new DownloadRequest(this);
        String despath;
        if (isPad) {
            despath = GlobalVariables.getAppRootPath2() + "/splash_common_Teacherhstart" + 1 + ".png";
        } else {
            despath = GlobalVariables.getAppRootPath2() + "/splash_common_Teacherhstart" + 0 + ".png";
        }
        dlrequest.setUrlAndDesPath(specialUrl, despath);
        dlrequest.HttpDownLoad(new DownloadRequest.IDownloadCallback() {

            @Override
            public void setDownloadState(boolean value) {

            }

            @Override
            public boolean cancelDownLoad() {
                return false;
            }

            @Override
            public void onSuccess() {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this))
                    return;
                savehCommonCachePicData(isPad);
            }

            @Override
            public void onProcess(int position) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Tablet and phone URLs are kept under separate keys, ovTUrlPad and ovTUrl, matching the
     * per-device file names.
     */
    private void saveCommonCachePicData(boolean isPad) {
        if (isPad) {
            IniUtils.putString("ovTUrlPad", ovUrl);
        } else {
            IniUtils.putString("ovTUrl", ovUrl);
        }
    }

    /**
     * Horizontal image counterpart, using ohTUrlPad and ohTUrl.
     */
    private void savehCommonCachePicData(boolean isPad) {
        if (isPad) {
            IniUtils.putString("ohTUrlPad", otPicUrl);
        } else {
            IniUtils.putString("ohTUrl", otPicUrl);
        }
    }


    //处理时间
    private void bigTimeDeviation(long sTime) {
        serverTime = sTime;
        localTime = System.currentTimeMillis();
        if ((Math.abs(localTime - serverTime)) > (3 * 60 * 1000)){
            showTimeDeviDialog();
        }
    }

    private void showTimeDeviDialog() {

        Date sdate = new Date(serverTime);
        Date ldate = new Date(localTime);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String serverDate = formatter.format(sdate);
        String localDate = formatter.format(ldate);
        new AlertDialog.Builder(getContext())
                .setTitle("本机时间设置")
                .setMessage("检测到您本机时间（" + localDate + ")与实际时间(" + serverDate
                        + ")有时差，会影响作业发布，是否去修改时间？")
                .setPositiveButton("修改",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent mIntent = new Intent();
                                ComponentName comp = new ComponentName("com.android.settings",
                                        "com.android.settings.DateTimeSettingsSetupWizard");
                                mIntent.setComponent(comp);
                                mIntent.setAction("android.intent.action.VIEW");
                                startActivity(mIntent);

                            }

                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();
    }

    private void httpGet() {
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        String cid = PushManager.getInstance().getClientid(this);
        params.put("clientid", cid);
        params.put("usertype", "0");
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("type", "1");

        String url = UrlFactoryEx.GetTeaRecordsUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String time = jsonObject.optString("timestamp");
                    if (StringUtils.isEmpty(time)) {
                        time = String.valueOf(System.currentTimeMillis());
                    }
                    Message msg = new Message();
                    msg.obj = time;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long time = StringUtils.parseLong((String) msg.obj, 0L);
            bigTimeDeviation(time);
        }
    };

    /**
     * Configures the analytics logger with the edc id, the teacher app key and a version string
     * prefixed with "teahomework", then initialises it with the four domains from UrlFactory.
     */
    private void initBigDataSdk() {
        Common common = new Common();
        //此处填写edcid，在页面顶部次模块的标识
        common.setEdcId(CommonUtils.getEdcid());
        common.setAppkey(CommonUtils.getTeaAppKey());
        common.setAppVersion("teahomework" + PackageUtils.getVersionName(this));
        //此处为云端提供的接口网关地址，请根据实际情况选用
        LoggerStatic.init(getApplication(), common, UrlFactory.getLoggerDomain(),
                UrlFactory.getFileUploadDomain(), UrlFactory.getFileCallbackDomain(),
                UrlFactory.getUploadTimeDomain());
    }

    @Subscriber(tag = "isAutoLogin")
    public void onModifyStateEvent(ModifyStateEvent even){
        boolean isAutoLogin = even.isAutoLogin();
    }

    /**
     * A true flag in the event refetches the group-leader permission from the server; false does
     * nothing.
     */
    @Subscriber(tag = "isRefreshGroupLeaderPermission")
    public void onUpdateGroupLeaderToast(ChangeGroupLeaderPermissionEvent even){
        boolean isRefreshGroupLeaderPermission = even.isRefreshGroupLeaderPermission();
        if (isRefreshGroupLeaderPermission){
            getPermissionFromNet();
        }
    }

    //发送网络请求获取组长权限并存储到sharePer
    private void getPermissionFromNet() {
        // The no-argument overload reads the stored permission from the server instead of changing
        // it.
        RequestParams mParams = new RequestParams();
        mParams.put("userid", IniUtils.getString("userId", ""));
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getGroupLeader(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                int code = CommonJsonParse.getRequestCode(result, "code");

                if (code == 1) {
                    onSuccess(result);
                    // onSuccess commits roles and flag before setTeacherLeaderLimit re-reads them,
                    // so the menu row and toggle reflect the server values before the toast event
                    // is posted.
                    setTeacherLeaderLimit();
                    //接口成功后发送消息提示并改变权限范围
                    EventBus.getDefault().post(new UpdateGroupLeaderToastEvent(true), "isUpdateGroupLeaderToast");
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    //拿到服务器返回的结果，存储到sharePer中
    private void onSuccess(String result) {
        // Stores the server's opensubjectleader and userroles under this user's keys; a missing
        // data object throws inside the try and nothing is stored.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject info = jsonObject.optJSONObject("data");
            // optInt gives 0 when the field is absent, which setTeacherLeaderLimit treats as
            // unchecked.
            int opensubjectleader = info.optInt("opensubjectleader");
            String userroles = info.optString("userroles");
            SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
            editor.putInt(KEY_ISOPENSUBJECTLEADER, opensubjectleader);
            editor.putString(KEY_USERROLES, userroles);
            editor.commit();
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }
    }


    /**
     * Reloads the menu avatar from the current user, with a placeholder while loading and a
     * separate failure image.
     */
    @Subscriber
    public void onEventMainThread(SettingHeadPhotoEvent event) {
        String path = GlobalVariables.getCurrentUserInfo().getAvator();
        CircleProgressBar mSlideAvator_img = (CircleProgressBar) findViewById(R.id.slider_photo_cbr);
        Glide.with(this)
                .load(path)
                .dontAnimate()
                .placeholder(R.drawable.avatar_circle)
                .error(R.drawable.loaded_failed)
                .into(mSlideAvator_img);
    }

    //重新设置学科显示
    @Subscriber
    public void onEventMainThread(SettingSubjectEvent event){
        // Updates both the name and the subject text from the current user.
        setTeaSubject(GlobalVariables.getCurrentUserInfo().getBank());
    }

    @Subscriber
    public void onEventMainThread(UpdateSlideTeaSubjectEvent event){
        String subject = GlobalVariables.getCurrentUserInfo().getBank();
        mTvTeacherSubject.setText(subject);
    }

    /**
     * Same avatar loading as initSlideView: the default drawable for an empty URL, and the same
     * drawable on error.
     */
    @Subscriber
    public void onEventMainThread(UpdateSlideHeadPhotoEvent event) {
        String headPhoto = GlobalVariables.getCurrentUserInfo().getAvator();
        if(!StringUtil.isEmpty(headPhoto)) {
            Glide.with(getContext()).load(headPhoto).dontAnimate().error(R.drawable.no_student).into(mSPhotoCbr);
        }
        else{
            Glide.with(getContext()).load(R.drawable.no_student).into(mSPhotoCbr);
        }

    }
}
