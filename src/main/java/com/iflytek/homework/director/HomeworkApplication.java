/*
 * The teacher app's Application. onCreate sets the shared globals and the parameters for
 * downloading an update. Static getters build image display options on first use. The remaining
 * methods implement library callback interfaces by sending each request to this app's screens,
 * dialogs, image picker, light-class connection and IniUtils storage, so the libraries never refer
 * to these classes directly.
 */
package com.iflytek.homework.director;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.elpmobile.framework.FrameLibraryInterface;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.achievement.AchievementReportShell;
import com.iflytek.homework.checkhomework.JudgeStudentHomeWorkShell;
import com.iflytek.homework.checkhomework.dialog.RepulseConfirmDialog;
import com.iflytek.homework.courseware.activity.CoursewareSettingActivity;
import com.iflytek.homework.courseware.activity.CoursewareTeacherFlowerListActivity;
import com.iflytek.homework.courseware.activity.CoursewareTeacherSeeListActivity;
import com.iflytek.homework.model.GetLabelListData;
import com.iflytek.homework.modules.login.LoginShell;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.homework.utils.LocalCacheManager;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.online.net.WsUrlUtils;
import com.iflytek.wps.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业教师端的Application：初始化全局环境，并为各公共库提供跳转到本应用页面的入口
 */
public class HomeworkApplication extends CommonLibraryApplication implements FrameLibraryInterface {

	/**
	 * Namespaces volume entries in the IniUtils store. For example, key "abc" is stored as
	 * "volumeUrlContent_abc", so these entries cannot collide with other keys.
	 */
	private static final String VOLUME_URL_CONTENT = "volumeUrlContent_";

	/**
	 * Both option sets are built on first request and then reused for the life of the process.
	 */
	private static DisplayImageOptions mLocalImageOptions;
	private static DisplayImageOptions mLocalImageOptions2;

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalVariables.setPacketName(getPackageName());
		// Prepared at process start, so the store that getVolumeUrlContent and
		// saveVolumeUrlContent use has been set up before they run.
		IniUtils.createFile(getPackageName());
		AppUtil.setApplicationContext(this);
		GlobalVariables.setIsTea(true);
		File apk = new File(LocalCacheManager.getInstance(this).getAppUpdateDownloadFilePath());
		// Splits the configured path into a directory and a file name. For "/a/b/app.apk", the
		// directory becomes "/a/b/" with the separator appended, and the name becomes "app.apk".
		UpdateService.initDownloadParams(apk.getParent() + File.separator, apk.getName(), getResources().getInteger(R.integer.client_type));
	}

	/**
	 * 本地图片：内存缓存，不写磁盘缓存
	 */
	public static DisplayImageOptions getLocalImageOptions() {
		if (mLocalImageOptions == null) {
			// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves bitmap
			// memory. EXACTLY decodes the image scaled to the target size.
			mLocalImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return mLocalImageOptions;
	}

	/**
	 * 本地启动图：文件会被替换，所以既不做内存缓存也不做磁盘缓存
	 */
	public static DisplayImageOptions getLocalImageOptions2() {
		if (mLocalImageOptions2 == null) {
			// Differs from getLocalImageOptions only in skipping the memory cache, so a replaced
			// file is decoded again instead of being served from cache.
			mLocalImageOptions2 = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(false)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return mLocalImageOptions2;
	}

	/**
	 * 讲义图片：与一般网络图片相同
	 */
	public static DisplayImageOptions getLectureDisplayOption() {
		return getDisplayOption();
	}

	// ---------------- FrameworkApplication ----------------

	@Override
	public void openAlbum(Activity targetActivity, int requestCode, boolean isCut, int maxCount,
						  @NonNull String key, int reqType) {
		// reqType is dropped. Both album entry points end in ImageSelectorUtils.openPhoto through
		// openPhoto below.
		openPhoto(targetActivity, requestCode, isCut, maxCount, key);
	}

	@Override
	public void connectLightClass() {
		String wsUrl = WsUrlUtils.getWsUrl();
		// With no websocket address the method returns before init, so the connection manager is
		// neither set up nor connected.
		if (TextUtils.isEmpty(wsUrl)) {
			return;
		}
		UserInfo userInfo = GlobalVariables.getCurrentUserInfo();
		// init runs before connect so the manager has the user's name and id when the socket
		// opens.
		LightClassConnectManger.getInstance().init(this, userInfo.getNickName(), userInfo.getUserId());
		LightClassConnectManger.getInstance().connect(wsUrl);
	}

	@Override
	public void disConnectLightClass() {
		LightClassConnectManger.getInstance().destroy();
	}

	@Override
	public void startMainFragmentShell(Context context, int pageIndex) {
		Intent intent = new Intent(context, MainFragmentShell.class);
		intent.putExtra("index", pageIndex);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
		// such as this Application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------- FrameLibraryInterface ----------------

	@Override
	public void openPhoto(Activity targetActivity, int requestCode, boolean isCut, int maxCount, @NonNull String key) {
		ImageSelectorUtils.openPhoto(targetActivity, requestCode, isCut, maxCount, key);
	}

	// ---------------- CommonLibraryInterface ----------------

	/**
	 * courseId为学生作业id，bankId为学生id，tab为初始评语，listUserAnswer为初始评价标签，
	 * resultMode为请求码，type/resId为返回评语、评价标签的key，isPapers为是否支持离线确认
	 */
	@Override
	public void go2JudgePage(Activity context, String courseId, String bankId, String tab,
							 List<String> listUserAnswer, int resultMode, @NonNull String type,
							 @NonNull String resId, boolean isPapers) {
		// Both overloads build the same JudgeItem from courseId and bankId. They differ only in
		// whether the result comes back to an Activity or a Fragment.
		JudgeStudentHomeWorkShell.startActivityForResult(context,
				new JudgeStudentHomeWorkShell.JudgeItem(courseId, bankId), resultMode, false,
				tab, listUserAnswer, isPapers, type, resId);
	}

	@Override
	public void go2JudgePage(Fragment fragment, String courseId, String bankId, String tab,
							 List<String> listUserAnswer, int resultMode, @NonNull String type,
							 @NonNull String resId, boolean isPapers) {
		JudgeStudentHomeWorkShell.startActivityForResult(fragment,
				new JudgeStudentHomeWorkShell.JudgeItem(courseId, bankId), resultMode, false,
				tab, listUserAnswer, isPapers, type, resId);
	}

	@Override
	public void startLoginActivity() {
		Intent intent = new Intent(this, LoginShell.class);
		// CLEAR_TASK removes every activity in the task, so login becomes the only screen and Back
		// cannot return to pages of the previous session. NEW_TASK is needed because this is an
		// Application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void startMainActivity() {
		Intent intent = new Intent(this, MainFragmentShell.class);
		// Without CLEAR_TASK, activities already in the task stay below the main screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void startReportActivity(Activity activity) {
		activity.startActivity(new Intent(activity, AchievementReportShell.class));
	}

	@Override
	public void jumpCourwareSchoolCollection(Activity activity, String subjectId) {
		CoursewareSettingActivity.startActivityForCollectionFromSchool(activity, subjectId);
	}

	@Override
	public void jumpCourwareTeacherFlowerList(Activity activity, String tchRes) {
		CoursewareTeacherFlowerListActivity.startActivity(activity, tchRes);
	}

	@Override
	public void jumpCourwareWebCollection(Activity activity, String subjectId) {
		CoursewareSettingActivity.startActivityForCollectionFromWeb(activity, subjectId);
	}

	@Override
	public void jumpCourwareTeacherSeeList(Activity activity, String tchRes) {
		CoursewareTeacherSeeListActivity.startActivity(activity, tchRes);
	}

	@Override
	public void showRepulseDialog(Activity activity, List<String> listBackReason,
								  final BackReasonIdCheckListener listener) {
		RepulseConfirmDialog dialog = new RepulseConfirmDialog(activity, listBackReason);
		dialog.setConfirmClickListener(new RepulseConfirmDialog.ConfirmClickListener() {
			@Override
			public void onConfirmClick(View confirmView, List<GetLabelListData.DataItem.ListItem> list) {
				// The list passed on is never null: it is empty when the dialog gives null or no
				// items.
				List<String> ids = new ArrayList<String>();
				if (list != null) {
					for (GetLabelListData.DataItem.ListItem item : list) {
						ids.add(item.getId());
					}
				}
				if (listener != null) {
					listener.onBackReasonChoosed(ids);
				}
			}
		});
		dialog.show();
	}

	@Override
	public String getVolumeUrlContent(Context context, String key) {
		// Returns null when nothing was saved under the prefixed key.
		return IniUtils.getString(VOLUME_URL_CONTENT + key, null);
	}

	@Override
	public boolean saveVolumeUrlContent(Context context, String key, String content) {
		// Passes on IniUtils's success flag unchanged.
		return IniUtils.putString(VOLUME_URL_CONTENT + key, content);
	}
}
