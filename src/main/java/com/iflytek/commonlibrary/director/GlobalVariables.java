/*
 * Process-wide static state shared across screens: role and login-view flags, the app context and
 * current activity, classroom and acceptor info, comment and content text, question-bank filter
 * fields, and storage folder helpers. Most folder helpers build on getAppRootPath. It first lets
 * onInit fill the package name from the application context, then creates the folder under the SD
 * card on demand and returns an absolute path ending in the separator. getCurrentUserInfo rebuilds
 * the user object from saved preferences on every call, and isClassStu reads its student ids
 * through it. The fields are plain statics, so a value set by one screen is what every later
 * reader sees.
 */
package com.iflytek.commonlibrary.director;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.models.LoginBean;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.models.UserInfoBean;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 全局变量的封装
 */
public class GlobalVariables {

	public static final String PICLOADING = "图片正在加载中,请稍后!";
	public static final String NETERROR = "网络连接不可用,请连接网络!";
	public static final String USERDB = "userdb";
	/**
	 * Set only through setAppContext. The path helpers in this class use
	 * NetworkUtils.getApplicationContext instead, so leaving this null does not affect them.
	 */
	private static Context context;

	private static boolean isLoginView;

	public static boolean isTea() {
		return isTea;
	}

	public static void setIsTea(boolean isTea) {
		GlobalVariables.isTea = isTea;
	}

	private static boolean isTea;

	public static boolean isLoginView() {
		return isLoginView;
	}

	public static void setIsLoginView(boolean isLoginView) {
		GlobalVariables.isLoginView = isLoginView;
	}


	public static void setAppContext(Context context){
		GlobalVariables.context = context;
	}

	public static Context getAppContext(){
		return context;
	}

	/**
	 * Filled lazily by onInit and used as the per-app folder name. It is separate from
	 * mPacketName, which has its own setter and is not read by any path helper.
	 */
	private static String sPacketName;

	public static AcceptorInfo mCurrentAcceptor;

	public static StudentListItemInfo.HomeWorkStatus s_IsCompleted = StudentListItemInfo.HomeWorkStatus.unmarked;
	public static String subject;
	/**
	 * 用于保存全局的Activity
	 */
	public static Activity mCurrentActivity = null;

	private static ClsRoomInfo mLanRoomInfo = null;

	/**
	 * 设置当前老师进入课堂的信息
	 */
	public static void setLanRoomInfo(ClsRoomInfo roominfo){
		mLanRoomInfo = roominfo;
	}

	/**
	 * 获取当前老师进入课堂的信息
	 */
	public static ClsRoomInfo getLanRoomInfo(){
		return mLanRoomInfo;
	}

	public static boolean isLoaclMcv = false; //是否是本地多媒体批注

	/**
	 * 设置登录成功下发的话者信息
	 */
	public static void setCurrentAcceptorInfo(AcceptorInfo info){
		mCurrentAcceptor = info;
	}

	/**
	 * 获取登录成功下发的话者信息
	 */
	public static AcceptorInfo getCurrentAcceptorInfo(){
		return mCurrentAcceptor;
	}

	/**
	 * 获取阿里云存储图片的上传的缓存路径
	 */
	public static String getAliCachePath() {
		// Only the root folder is created here and the aliyun subfolder is left to the caller;
		// getLanHwDlPath, getMcvDownLoadPath and getDOCDownLoadPath behave the same way.
		return getAppRootPath() + "aliyun/";
	}

	public static File getCacherFile(){
		// Takes the folder from the image loader's disk cache, so the loader must already be
		// configured when this is called.
		return ImageLoader.getInstance().getDiskCache().getDirectory();
	}



	public static String getWSUrl(){
		return "ws://192.168.0.9:81/chat";

	}

	private static ImageLoadingListener mImageLoadingListenner;
	public static void setImageLoadingListenner(ImageLoadingListener imageLoadingListenner){
		mImageLoadingListenner = imageLoadingListenner;
	}

	public static ImageLoadingListener getImageLoadingListenner(){
		return  mImageLoadingListenner;
	}

	public static String getMcvPackagePath() {
		File f = new File(getAppRootPath() + "mcv/package");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + File.separator;
	}
	public static String getMyVolumeListPath() {

		File f = new File(getAppRootPath() + "myvolumelist");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + File.separator;
	}

	public static String getDownHwPath(){
		File f = new File(getAppRootPath()+"downloadHW");
		if (!f.exists()){
			f.mkdirs();
		}
		return f.getAbsolutePath()+ File.separator;
	}

	/**
	 * onInit runs first so that sPacketName is set before it goes into the path; for package
	 * com.example.app this gives <sdcard>/HomeWork/com.example.app/. If no application context
	 * exists yet, sPacketName stays null and the folder is named "null". The result of mkdirs is
	 * not checked, so the path is returned even when the folder could not be made.
	 */
	public static String getAppRootPath() {
		onInit();
		File f = new File(OSUtils.getSdCardDirectory() + File.separator
				+ "HomeWork" + File.separator + sPacketName + File.separator);
		if (!f.exists()) {
			f.mkdirs();
		}

		return f.getAbsolutePath() + File.separator;
	}

	public static String getAppRootPath2() {
		onInit();
		File f = new File(OSUtils.getSdCardDirectory() + File.separator
				+ "HomeWorkSplash" + File.separator + sPacketName + File.separator);
		if (!f.exists()) {
			f.mkdirs();
		}

		return f.getAbsolutePath() + File.separator;
	}

	/**
	 * Unlike the helpers above, this folder sits directly under the SD card root, with no package
	 * segment and no onInit call.
	 */
	public static String getSavePhotoPath(){
		File f = new File(OSUtils.getSdCardDirectory() + File.separator
				+ "savephoto");
		if (!f.exists()){
			f.mkdirs();
		}
		return f.getAbsolutePath() + File.separator;
	}

	public static String getLanHwDlPath() {
		return getAppRootPath() + "LanHw/";
	}

	/**
	 * Returns a file path, not a folder, and does not create the recognition folder, so the file
	 * must already have been placed there before anything opens it.
	 */
	public static String getRecognitionPath() {
		return getAppRootPath()  + "recognition/gmm_cnn_20160406.dat";
	}

	public static String getMcvDownLoadPath() {
		return getAppRootPath() + "MCVdownload/";
	}


	public static String getDOCDownLoadPath() {
		return getAppRootPath() + "DOCdownload/";
	}

	public static String getMcvRecordPath() {
		File f = new File(getAppRootPath() + "mcv/record");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + File.separator;

	}

	/**
	 * Goes up by one for each failed write probe in getTempPath and is never reset, so later calls
	 * start from the last number reached.
	 */
	private static int tempcount = 0;

	/**
	 * Worked case with tempcount 0: it makes root/temp0 and tries to create test.jpg there. If
	 * that throws FileNotFoundException, tempcount becomes 1, and root/temp1 is made and returned
	 * without a probe of its own. Any other IOException is only printed, and temp0 is kept.
	 */
	public static String getTempPath() {
		onInit();
		String path = getAppRootPath() + "temp" + tempcount;

		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		// 目录不可写时换用下一个编号的临时目录
		try {
			// Opening the stream creates test.jpg, or truncates an existing one to zero bytes, and
			// the empty file stays in the folder afterwards.
			new FileOutputStream(new File(path
					+ "/test.jpg")).close();
		} catch (FileNotFoundException e) {
			tempcount++;
			path = getAppRootPath() + "temp" + tempcount;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every branch, so whichever path was chosen exists before it is returned.
			f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return f.getAbsolutePath() + File.separator;

	}

	public static String getMcvTemPath() {
		File f = new File(getAppRootPath() + "mcv/temp");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + File.separator;
	}

	public static String getVoiceRecordPath() {
		File f = new File(getAppRootPath() + "voice");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + File.separator;
	}

	private static UserInfo mCurrentUserInfo = null;

	/**
	 * Builds a new UserInfo on every call from the login data and user-info data kept in
	 * preferences, and overwrites mCurrentUserInfo with it. Any exception is printed and
	 * swallowed. The caller then gets an object filled only up to the step that failed, but never
	 * null. The class and student ids set on the previous one for the same user are kept.
	 */
	public static UserInfo getCurrentUserInfo() {
		UserInfo last = mCurrentUserInfo;
		mCurrentUserInfo = new UserInfo();
		try {
			LoginModel loginModel = LoginModel.getLoginModelFromSp();
			LoginBean loginBean = loginModel.getData();
			mCurrentUserInfo.setUserId(loginBean.getId());
			mCurrentUserInfo.setUserName(loginBean.getUserName());
			mCurrentUserInfo.setPassword(loginBean.getPassword());
			mCurrentUserInfo.setSafeToke(loginBean.getToken());
			mCurrentUserInfo.setNickName(loginBean.getDisplayName());

			UserInfoModel userInfoModel = UserInfoModel.getUserInfoModelFromSp();
			UserInfoBean userInfoBean = userInfoModel.getData();
			mCurrentUserInfo.setSchoolId(userInfoBean.getSchoolid());
			mCurrentUserInfo.setOpensubjectleader(userInfoBean.getOpensubjectleader());
			mCurrentUserInfo.setBank(userInfoBean.getBankname());
			mCurrentUserInfo.setBankType(userInfoBean.getBankid());
			mCurrentUserInfo.setmUserType(String.valueOf(userInfoBean.getUsertype()));

			int tempStudySection = userInfoBean.getStudySection();
			String schooltype = userInfoBean.getSchooltype();
			// contains is a substring test. With schooltype "1,2", section 2 is kept as 2 and
			// section 4 falls back to the first entry, 1. With schooltype "12", section 1 is also
			// kept, since "1" occurs inside "12". An empty schooltype keeps the section as it is.
			if (TextUtils.isEmpty(schooltype) || schooltype.contains(String.valueOf(tempStudySection))) {
				mCurrentUserInfo.setStudySection(String.valueOf(tempStudySection));
			} else {
				String[] tempStypes = schooltype.split(",");
				// split drops trailing empty strings, so a schooltype of "," gives an empty array
				// and the study section is left unset.
				if (tempStypes.length > 0) {
					mCurrentUserInfo.setStudySection(tempStypes[0]);
				}
			}
			mCurrentUserInfo.setSchoolName(userInfoBean.getSchoolname());
			mCurrentUserInfo.setUserroles(userInfoBean.getUserroles());
			mCurrentUserInfo.setCycoreId(userInfoBean.getCycoreid());
			mCurrentUserInfo.setAvator(userInfoBean.getTxurl());
			mCurrentUserInfo.setIsdevicelock(userInfoBean.isdevicelock());
			mCurrentUserInfo.setAccid(userInfoBean.getAccid());
			mCurrentUserInfo.setToken(userInfoBean.getAccToke());
			// Only 0 hides the community; any other value shows it.
			mCurrentUserInfo.setIsShowCommunity(userInfoBean.getHascommunity() == 0 ? false : true);
			mCurrentUserInfo.setClassName(userInfoBean.getClassname());
			// This copy is the last step of the try, so an exception on any earlier line skips it
			// and the new object starts without the previous ids. TextUtils.equals also treats two
			// null user ids as the same user.
			if (last != null && TextUtils.equals(last.getUserId(), mCurrentUserInfo.getUserId())) {
				mCurrentUserInfo.getClassIds().addAll(last.getClassIds());
				mCurrentUserInfo.getStuIds().addAll(last.getStuIds());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mCurrentUserInfo;
	}

	public static void setCurrentUserInfo(UserInfo info) {
	}

	public static boolean getNetWorkStatu() {
		return NetworkUtils.isnetWorkAvilable();
	}

	/**
	 * The nested ifs fill sPacketName only while it is empty and a context is available, so a call
	 * made before the context exists is tried again on the next call.
	 */
	private static void onInit() {
		if (StringUtils.isEmpty(sPacketName))
			if (NetworkUtils.getApplicationContext() != null)
				sPacketName = NetworkUtils.getApplicationContext()
						.getPackageName();
	}

	private static String mJString_contentinfo = "";

	public static String getmJString_contentinfo() {
		return mJString_contentinfo;
	}

	public static void setmJString_contentinfo(String mJString_contentinfo) {
		GlobalVariables.mJString_contentinfo = mJString_contentinfo;
	}

	public static String mCurrentComment = "";
	public static void setCurrentComment(String comment){
		mCurrentComment = comment;
	}
	public static String getCurrentComment(){
		return mCurrentComment;
	}

	private static String mPacketName = "";


	public static String getPacketName() {
		return mPacketName;
	}

	public static void setPacketName(String packetName) {
		GlobalVariables.mPacketName = packetName;
	}

	/**
	 * The id is wrapped in double quotes before comparing, so 42 matches only an entry stored as
	 * "42" with the quotes included (the community home sets the ids).
	 */
	public static boolean isClassStu(String stuid) {
		// A null argument turns into the quoted text "null" here, so the loop always compares
		// against a non-null string.
		stuid = "\"" + stuid + "\"";
		boolean ret = false;
		// Each call rebuilds the user from preferences, so the ids checked are the ones carried
		// over from the previous UserInfo for the same login.
		for (String id : GlobalVariables.getCurrentUserInfo().getStuIds()) {
			if (id == stuid
					|| (stuid != null && stuid.equals(id))) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	/**
	 * Question-bank filter state; every field defaults to the empty string except schoolId, which
	 * defaults to null.
	 */
	private static String bankGrade = "";
	private static String bankSubject = "";
	private static String bankPublisher = "";
	private static String bankPublisherName = "";
	private static String bankVolume = "";
	private static String bankPhase = "";
	private static String schoolId = null;
	private static String bookName = "";

	public static String getBankGrade() {
		return bankGrade;
	}

	public static void setBankGrade(String bankGrade) {
		GlobalVariables.bankGrade = bankGrade;
	}

	public static String getBankSubject() {
		return bankSubject;
	}

	public static void setBankSubject(String bankSubject) {
		GlobalVariables.bankSubject = bankSubject;
	}

	public static String getBankPublisher() {
		return bankPublisher;

	}

	public static void setBankPublisher(String bankPublisher) {
		GlobalVariables.bankPublisher = bankPublisher;
	}

	public static String getBankPublisherName() {
		return bankPublisherName;
	}

	public static void setBankPublisherName(String bankPublisherName) {
		GlobalVariables.bankPublisherName = bankPublisherName;
	}

	public static String getBankVolume() {
		return bankVolume;
	}

	public static void setBankVolume(String bankVolume) {
		GlobalVariables.bankVolume = bankVolume;
	}

	public static String getBankPhase() {
		return bankPhase;
	}

	public static void setBankPhase(String bankPhase) {
		GlobalVariables.bankPhase = bankPhase;
	}

	public static String getSchoolId() {
		return schoolId;
	}

	public static void setSchoolId(String schoolId) {
		GlobalVariables.schoolId = schoolId;
	}

	public static String getBookName() {
		return bookName;
	}

	public static void setBookName(String bookName) {
		GlobalVariables.bookName = bookName;
	}
	/**
	 * Restores each bank field to its starting value, schoolId to null and the rest to the empty
	 * string, so later readers see the same state as at startup.
	 */
	public static void bankClear() {
		GlobalVariables.setBankGrade("");
		GlobalVariables.setBankSubject("");
		GlobalVariables.setBankPublisher("");
		GlobalVariables.setBankPublisherName("");
		GlobalVariables.setBankVolume("");
		GlobalVariables.setBankPhase("");
		GlobalVariables.setSchoolId(null);
		GlobalVariables.setBookName("");
	}
}
