/*
 * Drives the teacher login screen. On creation it either launches intro slides for a newer app
 * version or goes straight to initView, which shows a splash image, wires the form, and either
 * starts an update check or logs in directly. The update callbacks lead into realLogin, which
 * fills the fields from intent extras, stored INI values or the saved LoginModel, and may submit
 * at once. Login then runs as a chain of HTTP callbacks: the login request, then the user detail
 * request, then MainFragmentShell is started and this activity is finished. Fields such as
 * mUserName, mRawPasswd and isFromTPOS carry state between these asynchronous steps, and each
 * callback returns early once the hosting activity is gone.
 */
package com.iflytek.homework.modules.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.SetBaseUrlDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.http.UserHttp;
import com.iflytek.commonlibrary.introsviews.IntrosViewsShell;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.LoginBean;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.module.update.ui.UpdateHintDialogFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.RetrievePasswordDialog;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.login.subjectgroupleader.SharedpreferenceUtil;
import com.iflytek.homework.photo.FileUtils;
import com.iflytek.homework.utils.TextClearWatcherAdapter;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.entity.UserEntity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Serves as both the update-check listener and the force-install listener; it is registered with
 * UpdateService in initView and cleared in onReleaseView.
 */
public class LoginActor extends BaseViewWrapper implements UpdateService.OnCheckUpdateListener,
        UpdateService.OnForceInstallListener
{
private final String               TAG        = "loginActivity";
/**
 * Request code for IntrosViewsShell.startForResult; onActivityResult matches it to run initView
 * after the intro slides.
 */
private static final int           SHOW_INTROSVIEW      = 10;
public final static String         ACTION_MEDIA_SCANNER_SCAN_DIR   = "android.intent.action"
                                                                           + ".MEDIA_SCANNER_SCAN_DIR";
private LoadingView                mLoadingView;
private EditText                   mTelNum;
private EditText                   mPwdNum;
private TextView                   mRetrievePassword;
/**
 * Set by clickLogin from its argument: true for intent-driven and button logins, false for auto
 * login from stored credentials.
 */
private boolean                    isToMainActivity;
private Button					   mclickLogin;
private ImageView                  starterImg;
private RetrievePasswordDialog     mRetrievePasswordDialog;
private String                     mUserName  = null;
private String                     mPasswd    = null;
/**
 * Plain password as typed, kept because mPasswd is overwritten with the encrypted form; the plain
 * value is what gets saved into LoginModel.
 */
private String                     mRawPasswd = null;
private ProgressDialog             mLoginDialog        = null;
private Intent                     mIntent;
/**
 * Becomes true once realLogin sees a non-empty "from" extra; it decides whether the loading view
 * is stopped and is passed to the main screen as the "form" extra.
 */
private boolean                    isFromTPOS         = false;
/**
 * Retry counter for requestStudentIds; the method gives up when it reads 2, so at most three
 * requests are made.
 */
private int                        mRequestStudentCount=0;
private View                    rootView;

public LoginActor(Context context, int viewId)
{
	super(context, viewId);
}

@Override
public int getLayoutId()
{
	return R.layout.teacher_register;
}

@Override
public void onLoadView()
{
	// Deletes the picture cache on a background thread so the file work does not block the UI
	// thread.
	new Thread(){
		
		@Override
		public void run()
		{
			super.run();
			com.iflytek.elpmobile.utils.io.FileUtils.deleteAllFiles(new File(FileUtils.picCache));
		}
	}.start();
}

@Override
public void onCreateView()
{
	super.onCreateView();
	EventBus.getDefault().register(this);
	
	// "showintrostea" holds a version code. The intros show when it is below the current version
	// code, so with the default 0 any higher current version shows them.
	int version = IniUtils.getInt("showintrostea", 0);
	if (version < AppInfoUtils.getVersionCode())
	{
		Activity activity = (Activity) getContext();
		int[] introsRes = null;

		// The image set follows the requested orientation. Portrait picks the large or normal set
		// by device size; any other orientation uses the landscape set.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			if (CommonUtils.isLargeDevice(activity))
			{
				introsRes = new int[]{R.drawable.intros_tea1_large,R.drawable.intros_tea2_large,R.drawable.intros_tea3_large};
			}
			else
			{
				introsRes = new int[]{R.drawable.intros_tea1,R.drawable.intros_tea2,R.drawable.intros_tea3};

			}
		}
		else
		{
			introsRes = new int[]{R.drawable.intros_tea1_land,R.drawable.intros_tea2_land,R.drawable.intros_tea3_land};
		}

		// initView is not called here; onActivityResult runs it after the intro screen returns, so
		// the form is wired only after the intros.
		IntrosViewsShell.startForResult(activity, "teacher", introsRes, SHOW_INTROSVIEW);
	}
	else{
		initView();
	}
	
	
}

@Override
public void onCloseView()
{
	// Pairs with the register call in onCreateView. Re-enabling the button keeps it from staying
	// disabled if the view closes mid-login.
	EventBus.getDefault().unregister(this);
	if (mclickLogin != null)
	{
		mclickLogin.setClickable(true);
	}
}

@Override
public void onReleaseView()
{
	// Clears the static listeners so UpdateService holds no reference to this actor after release.
	UpdateService.setmOnCheckUpdateListener(null);
	UpdateService.setOnForceInstallListener(null);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
	// resultCode is ignored, so initView runs however the intro screen ended.
	if (requestCode == SHOW_INTROSVIEW)
	{
		initView();
	}
}

@Override
public void onNewVersion(final CheckUpdateModel.DataBean updateInfo, boolean isDownloaded)
{
	// Optional or forced updates go on to login at once. Only when neither flag is set and
	// isForceInstall is true does the hint dialog appear, and login does not continue here. If all
	// three flags are false, nothing happens.
	if (updateInfo.isOptionalUpdate() || updateInfo.isForceUpdate())
	{
		realLogin();
	}
	else if (updateInfo.isForceInstall())
	{
		// The dialog's host is mContext cast to Activity when it is non-null, and otherwise the
		// activity of mViewGroup.
		UpdateHintDialogFragment.newInstance(updateInfo.info, isDownloaded,updateInfo.isForceInstall(),updateInfo.isForceUpdate()).show(((Activity) mContext == null ? mViewGroup.getActivity() : (Activity)mContext).getFragmentManager(), "");
	}
}

/**
 * Delivered through EventBus after the upgrade package finishes downloading, so the dialog is
 * shown with isDownloaded set to true.
 */
@Subscriber
public void subscribeUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent event)
{
	UpdateHintDialogFragment.newInstance(event.mUpdateInfo.info, true,event.mUpdateInfo.isForceInstall(),event.mUpdateInfo.isForceUpdate()).show(((Activity) mContext == null ? mViewGroup.getActivity() : (Activity)mContext).getFragmentManager(), "");
}

@Override
public void onNoNewVersion()
{
	// No update is pending, so login continues straight away.
	realLogin();
}

@Override
public void onForceInstall(CheckUpdateModel.DataBean updateInfo, boolean isDownloaded)
{
	UpdateHintDialogFragment.newInstance(updateInfo.info, isDownloaded,updateInfo.isForceInstall(),updateInfo.isForceUpdate()).show(((Activity) mContext == null ? mViewGroup.getActivity() : (Activity)mContext).getFragmentManager(), "");
}

/**
 * Picks one of eight local splash images. The "spcial" set is used when the current time is inside
 * the stored [start, end] window, and the "common" set otherwise. Pads use suffix 1 and phones
 * suffix 0, and a non-portrait orientation adds "h". Example: a phone in landscape outside the
 * window loads splash_common_Teacherhstart0.png.
 */
private void setStarterImgResource(){
	
	boolean isPad =DeviceTools.isPad(getContext());
	long nowTime = TimeUtils.getNowTime();
    try
    {
        // Unparsable values fall back to 0 through the parseLong default. With both bounds at 0,
        // any current time above 0 falls outside the window and the common images are used.
        start = StringUtils.parseLong(IniUtils.getString("startTShowDate", "0"), 0);
        end = StringUtils.parseLong(IniUtils.getString("endTShowDate", "0"), 0);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    int mInitOrientation = ((Activity) getContext()).getRequestedOrientation() ;
	// Both bounds are inclusive: a nowTime equal to start or end counts as inside the window.
	if (nowTime < start || nowTime > end)
    {
		if(isPad){
			if(mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                        + "/splash_common_Teacherstart1.png", starterImg,HomeworkApplication.getLocalImageOptions2());

			}else{
				ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                        + "/splash_common_Teacherhstart1.png", starterImg,HomeworkApplication.getLocalImageOptions2());
			}
		}else{
			if(mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                        + "/splash_common_Teacherstart0.png", starterImg,HomeworkApplication.getLocalImageOptions2());
			}else{
				ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                        + "/splash_common_Teacherhstart0.png", starterImg,HomeworkApplication.getLocalImageOptions2());
			}
		}
    }else{
    		if(isPad){
    			if(mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
    				ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                        + "/splash_spcial_Teacherstart1.png", starterImg,HomeworkApplication.getLocalImageOptions2());

    			}else{
    				ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                        + "/splash_spcial_Teacherhstart1.png", starterImg,HomeworkApplication.getLocalImageOptions2());
    			}
	}else{
		if(mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                    + "/splash_spcial_Teacherstart0.png", starterImg,HomeworkApplication.getLocalImageOptions2());
		}else{
			ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                    + "/splash_spcial_Teacherhstart0.png", starterImg,HomeworkApplication.getLocalImageOptions2());
		}
	}
    }
}

private void initView()
{
	rootView = findViewById(R.id.login_root_view);
	// The form stays hidden while the splash image shows; setStarterImgViewGone swaps the two.
	rootView.setVisibility(View.GONE);
	starterImg = (ImageView) findViewById(R.id.starter_img);
	
	setStarterImgResource();

	// Resets the shared assignment singleton before a new login.
	AssignmentInfo.getInstance().resettInstance();

	mIntent = getIntent();

	mLoadingView = (LoadingView) findViewById(R.id.loadview);
	mLoadingView.loadView();
	mLoginDialog = new ProgressDialog(getContext());
	mRetrievePasswordDialog = new RetrievePasswordDialog(getContext());
	mTelNum = (EditText) findViewById(R.id.et_TelNum);
	mPwdNum = (EditText) findViewById(R.id.et_PwdNum);
	ImageView pwdCancel = (ImageView) findViewById(R.id.pwd_cancel);
	ImageView telCancel = (ImageView) findViewById(R.id.cancel);
	mRetrievePassword = (TextView) findViewById(R.id.retrievepassword);
	mRetrievePassword.setOnClickListener(this);
	findViewById(R.id.setbaseurl).setOnClickListener(this);
	mclickLogin = (Button) findViewById(R.id.login_in);
	mclickLogin.setOnClickListener(this);
	new TextClearWatcherAdapter(telCancel, mTelNum, mRetrievePassword);
	// Clearing the password field also clears the password saved in LoginModel, so realLogin will
	// not refill it or auto-login.
	new TextClearWatcherAdapter(pwdCancel, mPwdNum, mRetrievePassword).setOnClearListener(new TextClearWatcherAdapter.OnClearListener()
	{
		@Override
		public void handler()
		{
			LoginModel.clearPassword();
		}
	});

	// When "isExit" is true, the update check is skipped and realLogin shows the form without auto
	// login, then resets the flag.
	boolean exit = IniUtils.getBoolean("isExit", false);
	if (!exit)
	{
		// 自动更新检测
		UpdateService.setmOnCheckUpdateListener(this);
		UpdateService.setOnForceInstallListener(this);
		// The result comes back through onNewVersion, onNoNewVersion or onForceInstall.
		UpdateService.start(mContext == null ? mViewGroup.getActivity() : mContext, 1);
	}
	else
	{
		realLogin();
	}
}

private void realLogin()
{
	// A non-empty "from" extra means the credentials arrive in the intent. The fields are filled
	// and the login is submitted at once, with the button disabled and the loading view spinning.
	String from = mIntent.getStringExtra("from");
	if (from != null && !from.isEmpty())
	{
		mLoadingView.startLoadingView();
		isFromTPOS = true;
		String username = mIntent.getStringExtra("username");
		String password = mIntent.getStringExtra("password");
		mTelNum.setText(username);
		mPwdNum.setText(password);
		mclickLogin.setClickable(false);
		clickLogin(true);
	}
	else
	{
		// INI credentials are applied first, then overridden by the saved LoginModel when it has
		// data. After a successful login, requestLogin blanks the INI copies, so LoginModel
		// becomes the lasting source.
		String username = IniUtils.getString("username", "");
		String password = IniUtils.getString("password", "");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
		{
			mTelNum.setText(username);
			mPwdNum.setText(password);
		}

		LoginModel model = LoginModel.getLoginModelFromSp();
		if (model != null && model.getData() != null)
		{
			username = model.getData().getUserName();
			password = model.getData().getPassword();
			mTelNum.setText(username);
			mPwdNum.setText(password);
		}
		// Auto login needs "isExit" false and both values non-empty. Here username and password
		// hold the LoginModel values when that model exists, and the INI values otherwise.
		boolean exit = IniUtils.getBoolean("isExit", false);
		if (!exit)
		{
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password))
			{
				clickLogin(false);
			}
			else
			{
				setStarterImgViewGone();
			}
		}
		else
		{
			setStarterImgViewGone();
		}
		// The flag is reset so the next launch may auto-login again.
		IniUtils.putBoolean("isExit", false);
	}
}

/**
 * Bounds of the special splash window, filled in by setStarterImgResource.
 */
private long  start,end;

/**
 * Hides the splash image and reveals the form; called on each path where login stops and the user
 * must act.
 */
private void setStarterImgViewGone(){
	starterImg.setVisibility(View.GONE);
	rootView.setVisibility(View.VISIBLE);
}
private void clickLogin(boolean isToMainActivity)
{
	this.isToMainActivity = isToMainActivity;
	mUserName = mTelNum.getText().toString();
	mPasswd = mPwdNum.getText().toString();
	// With an empty field, no request is sent. The button is re-enabled and the form shown, so the
	// user can retry.
	if (StringUtils.isEmpty(mUserName) || StringUtils.isEmpty(mPasswd))
	{
		mclickLogin.setClickable(true);
		ToastUtil.showShort(getContext(), "账号或密码不能为空");
		setStarterImgViewGone();
		return;
	}
	requestLogin();
}

private void requestLogin()
{
	// The plain password is kept before encryption. If desEncrypt throws, the plain password is
	// sent as is.
	mRawPasswd = mPasswd;
	try
	{
		mPasswd = CommonUtils.desEncrypt(mPasswd, "YOUR_KEY");
	}
	catch (Exception e)
	{
		mPasswd = mRawPasswd;
	}

	// The credentials are saved before the request, so they persist, and realLogin reuses them,
	// even if the login fails.
	LoginModel loginModel = LoginModel.getLoginModelFromSp();
	if (loginModel == null)
	{
		loginModel = new LoginModel();
	}
	LoginBean loginBean = loginModel.getData();
	if (loginBean == null)
	{
		loginBean = new LoginBean();
	}
	loginBean.setUserName(mUserName);
	loginBean.setPassword(mRawPasswd);
	loginModel.setData(loginBean);
	LoginModel.saveLoginModel(loginModel);

	UserHttp loginHttp = new UserHttp();
	String usertype = "mobile";
	// Tablets log in with usertype "pad"; all other devices use "mobile".
	if (CommonUtils.isTabletDevice(getContext()))
	{
		usertype = "pad";
	}

	// Besides the credentials, the request sends the MAC address and a device string of the form
	// MANUFACTURER_MODEL.
	loginHttp.login(mUserName, mPasswd, usertype, CommonUtils.getMacAddress(NetworkUtils
			.getApplicationContext()), false, android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL, 0, new BaseHttp
			.HttpRequestListener()
	{
		@Override
		public void onHttpRequestStart()
		{
			showDialog();
		}

		@Override
		public void onHttpRequestFinished(BaseModel res)
		{
			// Stops when the context is null or the activity is destroyed, so no dialog or view is
			// touched after leaving the screen.
			if (getContext() == null || (getContext() instanceof Activity && CommonUtils.isActivityDestroyed(((Activity) getContext()))) )
			{
				return;
			}
			if (res.isOk())
			{
				// The server model's data gets the typed username and plain password before
				// saving, and the INI copies are then blanked.
				LoginModel loginModel = (LoginModel) res;
				loginModel.getData().setUserName(mUserName);
				loginModel.getData().setPassword(mRawPasswd);
				LoginModel.saveLoginModel(loginModel);

				IniUtils.putString("username", "");
				IniUtils.putString("password", "");

				// The progress dialog stays open here; requestUserInfo dismisses it when the
				// detail request finishes.
				requestUserInfo(loginModel.getData().getId());
			}
			else
			{
				dismissDialog();
				if (isFromTPOS)
				{
					mLoadingView.stopLoadingView();
				}

				setStarterImgViewGone();
				mclickLogin.setClickable(true);
				// The error toast is suppressed for codes that SafeUtils.isNeedCheck accepts.
				if(!SafeUtils.isNeedCheck(res.getCode())){
					ToastUtil.showShort(getContext(), res.getMsg());
				}
			}
		}
	});
}



private void requestUserInfo(final String userid)
{
	UserHttp _main_user_http = new UserHttp();
	_main_user_http.getUserDetailInfo(userid, new BaseHttp.HttpRequestListener()
	{
		@Override
		public void onHttpRequestStart()
		{
		}

		@Override
		public void onHttpRequestFinished(BaseModel model)
		{
			if (getContext() == null || (getContext() instanceof Activity && CommonUtils.isActivityDestroyed(((Activity) getContext())))  )
			{
				return;
			}
			// The dialog is dismissed on both outcomes. The button is re-enabled afterwards even
			// on success, when startMainActivity has already called finish.
			dismissDialog();
			if (model.isOk())
			{

				UserInfoModel userInfoModel = (UserInfoModel) model;
				// The user detail is saved before the main screen opens.
				UserInfoModel.saveUserInfoModel(userInfoModel);
				startMainActivity();
			}
			else
			{
				setStarterImgViewGone();
				ToastUtil.showShort(getContext(), model.getMsg());
			}
			mclickLogin.setClickable(true);
		}
	});

}

//获取科目组开关信息
private void getPermissionFromNet(final boolean isToMain)
{

	// Uses the "userId" stored in INI rather than the current user object.
	RequestParams mParams = new RequestParams();
	mParams.put("userid", IniUtils.getString("userId", ""));

	HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getGroupLeader(), new
			HomeworkHttpHandler.HttpCallBack()
	{
		@Override
		public void fail(String result)
		{
			if (getContext() == null || (getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext()))  )
			{
				return;
			}
			// On failure, the main screen opens only when isToMain is true. On success, only code
			// 1 stores and navigates; any other code does nothing.
			if (isToMain)
			{
				startMainActivity();
			}
		}

		@Override
		public void success(String result)
		{
			if (getContext() == null || (getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext()))  )
			{
				return;
			}
			int code = CommonJsonParse.getRequestCode(result, "code");  //1成功
			if (code == 1)
			{
				onSuccess(result);
				startMainActivity();
			}
		}

	});


}

/**
 * Reads "opensubjectleader" and "userroles" from the "data" object. If "data" is missing, the
 * resulting exception is caught and nothing is written.
 */
private void onSuccess(String result)
{
	int opensubjectleader;
	String userroles;
	try
	{
		JSONObject dataJsonObject = new JSONObject(result);
		JSONObject jsonObject = dataJsonObject.optJSONObject("data");
		opensubjectleader = jsonObject.optInt("opensubjectleader");
		userroles = jsonObject.optString("userroles");
		SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
		// The keys are prefixed with the current user's id, so each user's switches are stored
		// apart; commit writes synchronously.
		editor.putInt(GlobalVariables.getCurrentUserInfo().getUserId() + "isOpensubjectleader", opensubjectleader);
		editor.putString(GlobalVariables.getCurrentUserInfo().getUserId() + "userroles", userroles);
		editor.commit();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Binds the user for analytics, launches MainFragmentShell with isFromTPOS as the "form" extra,
 * then finishes this activity so back navigation does not return to login.
 */
private void startMainActivity()
{
	if (isFromTPOS)
	{
		mLoadingView.stopLoadingView();
	}
	loginLog();
	collectUserLoginInfo();
	Intent intent = new Intent(getContext(), MainFragmentShell.class);
	intent.putExtra("form", isFromTPOS);
	startActivity(intent);
	if (isFromTPOS)
	{
		mLoadingView.stopLoadingView();
	}
	((Activity) getContext()).finish();
}

/**
 * Reports the current user's id and name to FlowerCollector in the Login state.
 */
private void collectUserLoginInfo()
{
	UserEntity user = new UserEntity();
	user.setuId(GlobalVariables.getCurrentUserInfo().getUserId());
	user.setuName(GlobalVariables.getCurrentUserInfo().getUserName());
	FlowerCollector.bindUser(getContext(), FlowerCollector.UserState.Login, user);
}

private void loginLog()
{

}

/**
 * Copies the user fields into INI storage and records the current "baseurl" as "lastbaseurl". If
 * getClassIds() is empty, get(0) throws, the exception is swallowed, and the remaining writes are
 * skipped.
 */
private void saveUserInfo(UserInfo in)
{
	try
	{
		IniUtils.putString("userId", in.getUserId());
		IniUtils.putString("nickName", in.getNickName());
		IniUtils.putString("className", in.getClassName());
		IniUtils.putString("bankType", in.getBankType());
		IniUtils.putString("studySection", in.getStudySection());
		IniUtils.putString("avator", in.getAvator());
		IniUtils.putString("schoolid", in.getSchoolId());
		IniUtils.putBoolean("showcommunity", in.getIsShowCommunity());
		IniUtils.putString("username", in.getUserName());
		IniUtils.putString("password", in.getPassword());
		IniUtils.putString("usertype", in.getmUserType());
		IniUtils.putString("classId", in.getClassIds().get(0));
		IniUtils.putString("cycoreId", in.getCycoreId());
		IniUtils.putString("lastbaseurl", IniUtils.getString("baseurl", ""));

		SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
		editor.putInt(GlobalVariables.getCurrentUserInfo().getUserId() + "isOpensubjectleader", in
				.getOpensubjectleader());
		editor.putString(GlobalVariables.getCurrentUserInfo().getUserId() + "userroles", in.getUserroles());
		editor.commit();
	}
	catch (Exception e)
	{

	}
}

/**
 * 获取学生列表id
 */
private void requestStudentIds()
{
	// Retries on a non-1 code or a failed request. With the counter at 0, two failures raise it to
	// 2 through two retries, and the third failure shows the toast, so three attempts are made in
	// total.
	RequestParams params = new RequestParams();
	params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
	HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStudentIds(), new
			HomeworkHttpHandler.HttpCallBack()
	{
		@Override
		public void success(String result)
		{
			if (getContext() == null || (getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext()))  )
			{
				return;
			}
			int code = CommonJsonParse.getRequestCode(result);
			if (code == 1)
			{
				// The student ids are parsed before the main screen opens.
				JSONParse.parseStudnetIds(result);
				startMainActivity();
			}
			else
			{
				if (mRequestStudentCount == 2)
				{
					dismissDialog();
					ToastUtil.showShort(getContext(), "获取学生列表id数据失败！");
				}
				else
				{
					mRequestStudentCount++;
					requestStudentIds();
				}
			}
		}

		@Override
		public void fail(String result)
		{
			if (getContext() == null || (getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext()))  )
			{
				return;
			}
			if (isFromTPOS)
			{
				mLoadingView.stopLoadingView();
			}
			if (mRequestStudentCount == 2)
			{
				dismissDialog();
				ToastUtil.showShort(getContext(), "网络连接异常，请重新登录！");

			}
			else
			{
				mRequestStudentCount++;
				requestStudentIds();
			}
		}
	});
}

private void showDialog()
{
	// The dialog shows only while the splash image is hidden, so an auto login behind the splash
	// shows no progress dialog.
	if (!mLoginDialog.isShowing())
	{
		if (starterImg.getVisibility() == View.GONE)
		{
			mLoginDialog.setCanceledOnTouchOutside(false);
			mLoginDialog.setCancelable(false);
			mLoginDialog.show();
			// Called after show, because ProgressDialog installs its own layout when first shown
			// and would otherwise replace this one.
			mLoginDialog.setContentView(R.layout.login_dialog);
			TextView msg = (TextView) mLoginDialog.findViewById(R.id.msg_txt);
			msg.setText(R.string.isLogining);
		}
	}
}

private void dismissDialog()
{
	if (mLoginDialog.isShowing())
	{
		mLoginDialog.dismiss();
	}
}

@Override
public void onClick(View v)
{
	switch (v.getId())
	{
		case R.id.retrievepassword:
			showRetrievePassword();
			break;
		case R.id.login_in:
			// The button is disabled before submitting to block a second tap; the failure paths
			// re-enable it.
			mclickLogin.setClickable(false);
			clickLogin(true);
			break;
		case R.id.setbaseurl:
			showSetBaseUrlDialog();
			break;
	}
}

private void showSetBaseUrlDialog()
{
	SetBaseUrlDialog setBaseUrlDialog = new SetBaseUrlDialog(getContext());
	setBaseUrlDialog.createDialog().show();
}

private void showRetrievePassword()
{
	// The dialog is recreated lazily if the field is null, which can happen when initView has not
	// run yet.
	if (mRetrievePasswordDialog == null)
	{
		mRetrievePasswordDialog = new RetrievePasswordDialog(getContext());
	}

	mRetrievePasswordDialog.createDialog().show();
}

}
