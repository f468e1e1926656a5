/*
 * Keeps one shared list of activities, created on the first getIntance call, so that a group of
 * screens can be closed together. Activities join through addActivity and leave through
 * removeActivity, and finishActivitys calls finish on each one and then empties the list.
 */
package com.iflytek.homework.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityMananger {
    private List<Activity> mActivityList = new ArrayList<Activity>();

    private ActivityMananger() {
    }

    private static ActivityMananger mInstance = null;

    public static ActivityMananger getIntance() {
        if (null == mInstance) {
            mInstance = new ActivityMananger();
        }

        return mInstance;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list only once, so each is finished only
        // once.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void finishActivitys() {
        // 关闭activity
        if (null != mActivityList && mActivityList.size() > 0) {
            for (Activity activity : mActivityList) {
                activity.finish();
            }
            mActivityList.clear();
        }
    }

    public void removeActivity(Activity activity) {
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
    }
}
