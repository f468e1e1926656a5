/*
 * Keeps a process-wide list of activities so they can be finished together: activities add
 * themselves with addActivity and remove themselves with removeActivity, while finishActivitys
 * finishes every listed one and empties the list.
 */
package com.iflytek.commonlibrary.photoviews;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityMananger {

	private static ActivityMananger mInstance = null;
	private List<Activity> mActivityList = new ArrayList<Activity>();

	private ActivityMananger() {

	}

	public static ActivityMananger getIntance() {
		if (mInstance == null) {
			mInstance = new ActivityMananger();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void finishActivitys() {

		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
	}

	public void removeActivity(Activity activity) {
		if (mActivityList.contains(activity)) {
			mActivityList.remove(activity);
		}
	}
}
