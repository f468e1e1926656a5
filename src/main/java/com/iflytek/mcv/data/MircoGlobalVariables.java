/*
 * Keeps process-wide session state in static fields: server base and WebSocket addresses, user
 * credentials and token, the current user and settings objects, the selected PPT index and who
 * presents. Every value lives until overwritten, and getters return whatever was last set, or else
 * the initial empty string, -1, false or null. The presenter flag is derived by setPreSenterOwner
 * from the token held at that moment.
 */
package com.iflytek.mcv.data;

public class MircoGlobalVariables {

	private static String sWsURL = "";

	private static String sCID = "";

	private static String sDisName = "";

	private static String sUserMail = "";

	private static String sUserPass = "";

	private static String sUserToken = "";

	private static String sUserName = "";

	/**
	 * Stays -1 until setCurrOpenPPTIndex stores a selection.
	 */
	private static int mIndex = -1;

	private static UserInfo mCurrentUser;
	
	private static UserSettingInfo mSettingInfo;
	
	private static boolean sIsPresenter = false;
	
	private static String sPreSenterOwner = "";

	public static UserSettingInfo getSettingInfo() {
		return mSettingInfo;
	}

	public static void setSettingInfo(UserSettingInfo settingInfo) {
		MircoGlobalVariables.mSettingInfo = settingInfo;
	}

	public static final UserInfo getCurrentUser() {
		return mCurrentUser;
	}

	public static final void setCurrentUser(UserInfo currentUser) {
		MircoGlobalVariables.mCurrentUser = currentUser;
	}

	/**
	 * Default base address; it is not final, so setMircoUrl replaces it for every later caller of
	 * getMircoUrl.
	 */
	private static String Mirco_BASE_URL = "http://www.microlesson.example/";

	/**
	 * 获取基础URL
	 * 
	 * @return
	 */
	public static String getMircoUrl() {
		return Mirco_BASE_URL;
	}

	/**
	 * 设置基础URL
	 * 
	 * @param url
	 */
	public static void setMircoUrl(String url) {
		Mirco_BASE_URL = url;
	}

	/**
	 * 获取webSocket连接地址
	 * 
	 * @return
	 */
	public static String getWsURL() {
		return sWsURL;
	}

	/**
	 * 设置webSocket连接地址
	 * 
	 * @param sURL
	 */
	public static void setWsURL(String sURL) {
		MircoGlobalVariables.sWsURL = sURL;
	}

	public static String getCID() {
		return sCID;
	}

	public static void setCID(String sCID) {
		MircoGlobalVariables.sCID = sCID;
	}

	public static String getDisName() {
		return sDisName;
	}

	public static void setDisName(String sDisName) {
		MircoGlobalVariables.sDisName = sDisName;
	}

	public static String getUserPass() {
		return sUserPass;
	}

	public static void setUserPass(String sUserPass) {
		MircoGlobalVariables.sUserPass = sUserPass;
	}

	public static String getUserMail() {
		return sUserMail;
	}

	public static void setUserMail(String sUserMail) {
		MircoGlobalVariables.sUserMail = sUserMail;
	}

	/**
	 * 获取用户Token
	 * 
	 * @return
	 */
	public static String getUserToken() {
		return sUserToken;
	}

	/**
	 * 设置用户Token
	 * 
	 * @param sToken
	 */
	public static void setUserToken(String sToken) {
		MircoGlobalVariables.sUserToken = sToken;
	}

	/**
	 * 保存用户名
	 * 
	 * @param name
	 */
	public static void setUserName(String name) {
		sUserName = name;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public static String getUserName() {
		return sUserName;
	}

	/**
	 * 设置当前选择的PPT
	 * 
	 * @param index
	 */
	public static void setCurrOpenPPTIndex(int index) {
		mIndex = index;
	}

	/**
	 * 获取当前选择PPT
	 * 
	 * @return
	 */
	public static int getCurrOpenPPTIndex() {
		return mIndex;
	}

	public static boolean isPresenter() {
		return sIsPresenter;
	}

	/**
	 * Sets the flag directly and leaves the recorded owner as it was, so isPresenter can disagree
	 * with getPreSenterOwner until the owner is set again.
	 */
	public static void setPresenterState(boolean isPresenter) {
		MircoGlobalVariables.sIsPresenter = isPresenter;
	}
	
	/**
	 * Marks this user as presenter only when name equals the current user token, so setUserToken
	 * must run first; changing the token later does not recompute the flag. name must be non-null
	 * because equals is called on it.
	 */
	public static void setPreSenterOwner(String name) {
		sPreSenterOwner = name;
		if(sPreSenterOwner.equals(sUserToken)) {
			sIsPresenter = true;
		}else {
			sIsPresenter = false;
		}
	}
	
	public static String getPreSenterOwner() {
		return sPreSenterOwner;
	}
}
