/*
 * Declares the page jumps and small helpers that common code can call without knowing the concrete
 * screens: judge pages opened from an activity or a fragment, login, main, report and courseware
 * pages, a back-reason dialog, and URLs stored and read by key.
 */
package com.iflytek.commonlibrary;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 公共模块相关据需要跳转的页面
 * 
 */
public interface CommonLibraryInterface {
	
	public void go2JudgePage(Activity context, final String courseId,
                             String bankId, String tab, List<String> listUserAnswer,
                             int resultMode, @NonNull String type, @NonNull String resId, boolean isPapers);
	
	/**
	 * Takes the same parameters as the Activity overload, for callers that live in a support
	 * Fragment; type and resId must not be null.
	 */
	void go2JudgePage(Fragment fragment,
                      final String courseId, String bankId, String tab, List<String> listUserAnswer,
                      int resultMode, @NonNull String type,
                      @NonNull String resId, boolean isPapers);

	void startLoginActivity();

	void startMainActivity();

	public void startReportActivity(Activity activity);

	public void jumpCourwareSchoolCollection(Activity activity,final String subjectId);

	public void jumpCourwareTeacherFlowerList(Activity activity, final String tchRes);

	public void jumpCourwareWebCollection(Activity activity, final String subjectId);

	public void jumpCourwareTeacherSeeList(Activity activity, final String tchRes);

	/**
	 * Callback handed to showRepulseDialog; it receives the list of back reasons that were chosen.
	 */
	public interface BackReasonIdCheckListener {
		void onBackReasonChoosed(List<String> listBackReason);
	}

	void showRepulseDialog(Activity activity, List<String> listBackReason,
						   BackReasonIdCheckListener listener);

	//获取某个字段对应的url(音频，视频)
	String getVolumeUrlContent(Context context,String key);
	//存储某个字段对应的url(音频，视频)
	boolean saveVolumeUrlContent(Context context,String key,String content);
}
