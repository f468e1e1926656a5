/*
 * Process-wide registry, reached through instance(), of activities registered and not yet
 * unregistered, plus the one most recently resumed; every instance method locks the same object.
 * The static getView helpers only inflate layouts and touch no state.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的Activity（创建到销毁），以及当前前台的Activity；并提供布局加载的统一入口
 */
public class ActivityCenter {

	private static ActivityCenter sInstance = null;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	private Activity mResumedActivity = null;

	public static synchronized ActivityCenter instance() {
		if (sInstance == null) {
			sInstance = new ActivityCenter();
		}
		return sInstance;
	}

	/**
	 * Null and already registered activities are ignored, so repeat calls are harmless.
	 */
	public synchronized void RegisterActivity(Activity activity) {
		if (activity != null && !mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public synchronized void UnRegisterActivity(Activity activity) {
		mActivities.remove(activity);
		if (mResumedActivity == activity) {
			mResumedActivity = null;
		}
	}

	public synchronized void resume(Activity activity) {
		mResumedActivity = activity;
	}

	public synchronized void pause(Activity activity) {
		// Clears only when the current activity pauses: if B resumes before A pauses, A's pause
		// leaves B as current.
		if (mResumedActivity == activity) {
			mResumedActivity = null;
		}
	}

	/**
	 * 加载布局，不挂到父视图上
	 */
	public static View getView(Context context, int layoutId) {
		if (context == null || layoutId == 0) {
			return null;
		}
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * 加载布局并加入root（root为null时与getView(context, layoutId)相同）
	 */
	public static View getView(Context context, int layoutId, ViewGroup root) {
		if (context == null || layoutId == 0) {
			return null;
		}
		// With a non-null root, LayoutInflater attaches the new view and returns root itself, not
		// the inflated child.
		return LayoutInflater.from(context).inflate(layoutId, root);
	}
}
