/*
 * Bridge methods that pages in the event and help web views call from JavaScript to open native
 * screens. Most build an explicit Intent to an activity named by a class string inside the app's
 * own package, so those classes are found only at run time. goclickinfo first fetches the
 * teacher's profile over HTTP and hands it to the settings editor; the others read the current
 * user from GlobalVariables. gotoAndriord and zhidao cast the context to Activity, so the object
 * must be built with an Activity.
 */
package com.iflytek.commonlibrary.onlinetutoring;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.TeacherSettingsModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.http.RequestParams;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class EventJsCallAndroidMethods {

	private WebViewEx mWebView;
	private Context mContext;
	/**
	 * Target for gotoAndriord, set through setUrl2; while it is null that call does nothing.
	 */
	private String mUrl2 = null;
	private String mTitle = null;

	public EventJsCallAndroidMethods(Context con, WebViewEx wv) {
		mContext = con;
		mWebView = wv;
	}

	@JavascriptInterface
	public void goclickinfo() {
		// The loading dialog is cancelled first in both callbacks, so it closes whatever the
		// response.
		final Dialog dialog = XrxDialogUtil.createLoadingDialog(mContext, "正在请求");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
		String mUrl = UrlFactory.getTeacherInfo();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				XrxDialogUtil.cancelDialog(dialog);
				try {
					JSONObject allobj = new JSONObject(result);
					int resultCode = allobj.optInt("code");
					// Any code other than 200 shows the failure toast, including a missing code,
					// which optInt reads as 0.
					if (resultCode == 200) {
						// optJSONObject and optJSONArray return null for missing keys, so an
						// absent data or teacherInfo, or an empty array, throws
						// NullPointerException and ends in the exception toast below. Only the
						// first teacherInfo entry is used.
						JSONObject teacherObj = allobj.optJSONObject("data").optJSONArray("teacherInfo").optJSONObject(0);
						DecimalFormat df = new DecimalFormat("######0.0");  
						TeacherSettingsModel model = new TeacherSettingsModel();
						model.setBank(teacherObj.optString("bankName"));
						model.setCartoonUrl(teacherObj.optString("cartoonUrl"));
						model.setIntro(teacherObj.optString("intro"));
						model.setTeacherAge(teacherObj.optInt("teacherAge"));
						model.setTags(teacherObj.optString("tags"));
						model.setPrice(teacherObj.optDouble("tutorPrice"));
						Intent intent = new Intent();
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						ComponentName cn = new ComponentName(
								mContext.getPackageName(),
								"com.iflytek.homework.settings.SettingsEditShell");
						intent.putExtra("model", model);
						intent.setComponent(cn);
						mContext.startActivity(intent);
					} else {
						XrxToastUtil.showErrorToast(mContext, "获取教师信息失败，请重试");
					}
				} catch (Exception e) {
					XrxToastUtil.showErrorToast(mContext, "获取教师信息异常，请重试");
				}
			}
			
			@Override
			public void fail(String result) {
				XrxDialogUtil.cancelDialog(dialog);
				XrxToastUtil.showErrorToast(mContext, "获取教师信息失败，请重试");
			}
		});
	}

	@JavascriptInterface
	public void goclickhour() {
		// Without a token the prepare screen is not opened and the user is asked to retry; with
		// one, the account id and token travel as KEY_ACCID and KEY_TOKEN.
		if (GlobalVariables.getCurrentUserInfo().getToken() != null) {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(
					mContext.getPackageName(),
					"com.iflytek.nimsdk.activity.TeacherPrepareActivity");
			intent.setComponent(cn);
			intent.putExtra("KEY_ACCID", GlobalVariables.getCurrentUserInfo().getAccid());
			intent.putExtra("KEY_TOKEN", GlobalVariables.getCurrentUserInfo().getToken());
			mContext.startActivity(intent);
		}else {
			XrxToastUtil.showErrorToast(mContext, "正在登陆,请重试...");
		}
	}

	@JavascriptInterface
	public void goclicktutorcount() {
		// Same check and target as goclickhour.
		if (GlobalVariables.getCurrentUserInfo().getToken() != null) {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 设置要启动的Component是哪一个：
			ComponentName cn = new ComponentName(
					mContext.getPackageName(),
					"com.iflytek.nimsdk.activity.TeacherPrepareActivity");
			intent.setComponent(cn);
			intent.putExtra("KEY_ACCID", GlobalVariables.getCurrentUserInfo().getAccid());
			intent.putExtra("KEY_TOKEN", GlobalVariables.getCurrentUserInfo().getToken());
			mContext.startActivity(intent);
		}else {
			XrxToastUtil.showErrorToast(mContext, "正在登陆,请重试...");
		}
	}

	@JavascriptInterface
	public void Pay() {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置要启动的Component是哪一个：
		ComponentName cn = new ComponentName(
				mContext.getPackageName(),
				"com.iflytek.studenthomework.account.AccountRechargeActivity");
		intent.setComponent(cn);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void Play() {
		String url = UrlFactory.getBaseUrl();
		// The role picks the teacher or student video under the base URL, for example base plus
		// the path ending aqoperationvideo_tea.mp4 for a teacher.
		if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
			CommonUtils.startPlayVideoActivity(mContext, url
					+ "/userfiles/netease/aqoperationvideo_tea.mp4");
		} else {
			CommonUtils.startPlayVideoActivity(mContext, url
					+ "/userfiles/netease/aqoperationvideo_stu.mp4");
		}
	}

	@JavascriptInterface
	public void gotoAndriord() {
		// Opens a new event shell with the stored URL and title, then finishes the current
		// activity so the new page replaces it instead of stacking on top of it.
		if (mUrl2 == null) {
			return;
		}
		Intent intent = new Intent(mContext, EventWebViewShell.class);
		intent.putExtra("url", mUrl2);
		intent.putExtra("title", mTitle);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}
	
	@JavascriptInterface
	public void zhidao() {
		((Activity) mContext).finish();
	}
	
	@JavascriptInterface
	public void Feedback() {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置要启动的Component是哪一个：
		ComponentName cn = new ComponentName(
				mContext.getPackageName(),
				"com.iflytek.homework.suggestion.FeedBackActivity");
		intent.setComponent(cn);
		mContext.startActivity(intent);
	}

	/**
	 * Stores the page that gotoAndriord opens; a null title leaves the shell's title text empty.
	 */
	public void setUrl2(String url2,String title) {
		mUrl2 = url2;
		mTitle = title;
	}
}
