/*
 * Sends the login, user-detail and logout requests as POST form bodies, and turns each reply into
 * its matching model. Each request method overwrites the same mUrl and body map on this instance.
 * handleResponse then picks the model by mUrl, so a reply is read according to whichever request
 * method ran last.
 */
package com.iflytek.commonlibrary.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.utils.CommonUtils;

import java.util.HashMap;

public class UserHttp extends BaseHttp {

	/**
	 * Student and teacher codes for login's usertype argument, which is sent as a decimal string,
	 * e.g. 1 becomes "1".
	 */
	public static final int STU_USER_TYPE = 1;
	public static final int TEA_USER_TYPE = 0;

	public void login (String loginvalue, String pwd, String device, String mac, boolean isforce, String machine,
			int usertype, HttpRequestListener listener) {

		mUrl = UrlFactory.getLoginUrl();
		mRequestMethod = HttpMethodType.POST;
		mBodyParams = new HashMap<>();

        mBodyParams.put("loginvalue", loginvalue);
        mBodyParams.put("pwd", pwd);
        mBodyParams.put("device",device);
        mBodyParams.put("mac",mac);
        // Body values are strings, so isforce is sent as "true" or "false".
        mBodyParams.put("isforce",String.valueOf(isforce));
		mBodyParams.put("machine", machine);
		mBodyParams.put("usertype", String.valueOf(usertype));
		startHttpRequest(listener);
	}

	public void getUserDetailInfo(String userid, HttpRequestListener listener){
		mUrl = UrlFactory.getUserDetailInfo();
		mRequestMethod = HttpMethodType.POST;
		mBodyParams = new HashMap<>();
		mBodyParams.put("userid",userid);
		startHttpRequest(listener);
	}

	public void loginout (String userid, HttpRequestListener listener) {

		mUrl = UrlFactory.getLoginoutUrl();
		mRequestMethod = HttpMethodType.POST;
		mBodyParams = new HashMap<>();

		mBodyParams.put("userid", userid);
		// 标志设备类型(pad或mobile)，必要
		String deviceType = CommonUtils.isTabletDevice(GlobalVariables.getAppContext()) ? "pad" : "mobile";
		mBodyParams.put("device", deviceType);
		startHttpRequest(listener);
	}

	@Override
	public BaseModel handleResponse(String responseStr) {
		
		BaseModel model = null;
		// A URL that matches none of the three branches leaves model null.
		if (UrlFactory.getLoginUrl().equals(mUrl)) {

			model = gson.fromJson(responseStr, LoginModel.class);
		} else if (UrlFactory.getUserDetailInfo().equals(mUrl)) {
			model = gson.fromJson(responseStr, UserInfoModel.class);
		} else if(UrlFactory.getLoginoutUrl().equals(mUrl)){
			// The logout reply is parsed only into the base fields.
			model = gson.fromJson(responseStr, BaseModel.class);
		}
		return model;
	}
}
