/*
 * Static helpers for the teacher homework screens, added on top of CommonUtils and calling several
 * of its inherited methods. The picker helpers open a wheel or date-time dialog and pass the
 * choice to a callback or write it into TextViews. The date helpers parse and format with the
 * default locale and return null or 0 when input is empty or unparsable. The other helpers count
 * words, build random strings, create a video view intent, append question JSON, guard against
 * quick repeat clicks through one shared timestamp, read the foreground activity, check for the
 * micro-course app, and forward courseware launches to inherited overloads.
 */
package com.iflytek.homework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.model.BQuestionInfo;
import com.iflytek.homework.model.QuestionInfo;
import com.iflytek.homework.modules.wheel.SingleWheelDialog;
import com.iflytek.homework.photo.DateTimePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作业教师端通用工具方法，在CommonUtils之外补充作业模块用到的方法
 */
public class CommonUtilsEx extends CommonUtils {

	/** 外部微课应用的包名 */
	private static final String MIRCO_CLASS_PACKAGE = "com.oosic.apps.iemaker";
	/**
	 * The text format that timeCompToLocal writes into its views; getLongTime later reads
	 * linkView's text back.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * One value shared by every isFastDoubleClick caller, whatever interval each one passes.
	 */
	private static long sLastClickTime = 0;

	// ---------------- 选择框 ----------------

	/**
	 * 弹出0~max的数字选择框，flag不为空时作为首项
	 *
	 * @param current 初始选中的位置
	 */
	public static void clickNumber(Context context, int current, int max, String flag,
								   final NumberChangeListenner listenner) {
		// The chosen value comes back as a string; with a null listener the choice is dropped.
		SingleWheelDialog dialog = new SingleWheelDialog(context, new SingleWheelDialog.OnDateSetListener() {
			@Override
			public void onDateSet(String value) {
				if (listenner != null) {
					listenner.numberChanger(value);
				}
			}
		});
		// A null flag is passed on as an empty string.
		dialog.prepareData(0, max, flag == null ? "" : flag);
		dialog.setSelection(current);
		dialog.myShow();
	}

	/**
	 * 弹出时间选择框，选中的时间早于当前时间时提示msg，否则写入textView
	 */
	public static void timeCompToLocal(long time, final TextView textView, final Context context,
									   final String msg) {
		timeCompToLocal(time, textView, null, context, msg);
	}

	/**
	 * 同上，linkView中的时间早于选中时间时一并改为选中时间（如答案公布时间不早于完成时间）
	 */
	public static void timeCompToLocal(long time, final TextView textView, final TextView linkView,
									   final Context context, final String msg) {
		DateTimePickerDialog dialog = new DateTimePickerDialog(context, time, true);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(long date) {
				// Compares whole minutes, so a time inside the current minute is accepted. For
				// example, at 10:05:40 a choice of 10:05 gives equal minute counts and is not
				// rejected.
				if (date / 60000 < System.currentTimeMillis() / 60000) {
					ToastUtil.showShort(context, msg);
					return;
				}
				String text = getStringDate(date, TIME_FORMAT);
				textView.setText(text);
				// linkView is only moved forward: it is overwritten only when its parsed time is
				// earlier than the chosen one, and a later link time is left alone.
				if (linkView != null && getLongTime(linkView.getText().toString()) < date) {
					linkView.setText(text);
				}
			}
		});
		dialog.show();
	}

	// ---------------- 时间 ----------------

	/**
	 * 按天显示的日期
	 */
	public static String getDateStr(long time) {
		return getStringDate(time, "yyyy-MM-dd");
	}

	/**
	 * 按pattern格式的时间转毫秒，解析失败返回0
	 */
	public static long getLongTimeFormat(String time, String pattern) {
		Date date = ConverToDate(time, pattern);
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 解析失败返回null
	 */
	public static Date ConverToDate(String time, String pattern) {
		// Null and empty input return null before a formatter is built.
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			// A new SimpleDateFormat is built per call because that class is not thread-safe, so
			// no instance is shared between threads.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String ConverToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	// ---------------- 数字与文字 ----------------

	public static int getChineseWordCount(String str) {
		// The count is the number of indexes returned by the inherited getChineseIndexs.
		return getChineseIndexs(str).size();
	}

	/**
	 * 英文单词数
	 */
	public static int getEnglishWordCount(String str) {
		if (str == null) {
			return 0;
		}
		int count = 0;
		// A word is a run of ASCII letters, optionally with one apostrophe part. "don't stop"
		// gives 2, "e-mail" gives 2, and digits count as nothing.
		Matcher matcher = Pattern.compile("[A-Za-z]+('[A-Za-z]+)?").matcher(str);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	public static String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// A length of zero or less skips the loop and returns an empty string. A new Random is
		// made on every call.
		for (int i = 0; i < length; i++) {
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		return sb.toString();
	}

	// ---------------- 文件 ----------------

	public static Intent getVideoFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		return intent;
	}

	// ---------------- 题目 ----------------

	/**
	 * 整道大题的题目信息
	 */
	public static void getBigInfos(List<BQuestionInfo> binfos, JSONArray infos, int gindex, int type)
			throws JSONException {
		// Appends one object to infos per call. An out-of-range gindex throws
		// IndexOutOfBoundsException.
		infos.put(getQueInfo(binfos.get(gindex), type));
	}

	/**
	 * 大题gindex下第cindex个小题的题目信息
	 */
	public static void getSmallInfos(List<BQuestionInfo> binfos, JSONArray infos, int gindex,
									 int cindex, int type) throws JSONException {
		infos.put(getQueInfo(binfos.get(gindex).getSmallQuestions().get(cindex), type));
	}

	/**
	 * queType is the caller's type argument, not a value read from info.
	 */
	private static JSONObject getQueInfo(QuestionInfo info, int type) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("queId", info.getQuestionId());
		obj.put("queTitle", info.getQueTitle());
		obj.put("queType", type);
		return obj;
	}

	// ---------------- 系统 ----------------

	/**
	 * interval毫秒内的重复点击返回true
	 */
	public static boolean isFastDoubleClick(long interval) {
		long time = System.currentTimeMillis();
		// The timestamp is not updated on a rejected click, so rapid taps do not extend the
		// window. With an interval of 500 and a last click at 1000, a tap at 1300 is rejected and
		// a tap at 1600 is accepted.
		if (time - sLastClickTime < interval) {
			return true;
		}
		sLastClickTime = time;
		return false;
	}

	/**
	 * 当前前台Activity的类名
	 */
	@SuppressWarnings("deprecation")
	public static String getRunningActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks is deprecated, and on newer Android it reports only the caller's own
		// tasks. It can also give nothing, which leads to the fallback below.
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			// Without task data the context's own class name is used if it is an Activity;
			// otherwise an empty string is returned.
			return context instanceof Activity ? context.getClass().getName() : "";
		}
		return tasks.get(0).topActivity.getClassName();
	}

	/**
	 * 外部微课应用已安装时返回true，否则提示安装
	 */
	public static boolean toMircoClass() {
		Context context = GlobalVariables.getAppContext();
		if (context == null) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, and
			// that branch shows the install hint.
			context.getPackageManager().getPackageInfo(MIRCO_CLASS_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			ToastUtil.showShort(context, "请先安装微课应用");
			return false;
		}
	}

	// ---------------- 微课 ----------------

	/**
	 * type不区分录制方式，与三参数版本相同
	 */
	public static void startCoursewareRecorderActivity(Context context, int type,
													   ArrayList<String> picpaths, String recordpath) {
		// type is ignored.
		startCoursewareRecorderActivity(context, picpaths, recordpath);
	}

	/**
	 * from为"Local"时播放本地文件，否则播放云端文件
	 */
	public static void startCoursewarePlayerActivity(Context context, int sourceType, String from,
													 String path) {
		// sourceType is ignored. A null from counts as not "Local", and the last argument is
		// always empty.
		startCoursewarePlayerActivity(context, "Local".equals(from), path, "");
	}
}
