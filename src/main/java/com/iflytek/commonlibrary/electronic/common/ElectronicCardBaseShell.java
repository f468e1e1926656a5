/*
 * Base activity shell for the electronic answer-card screens. Each instance adds itself to a
 * static list in onCreate and removes itself in onDestroy, so killAllActivity can finish every
 * card screen still alive. Static getters and setters hold work, draft and picture state shared
 * across those screens for the whole process, and picture lists are created on demand per key.
 */
package com.iflytek.commonlibrary.electronic.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElectronicCardBaseShell extends FragmentBaseShellEx {
    /**
     * Static and shared by the instances of every subclass, so it lists all live card screens at
     * once.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();
    private static String workId = "";
    private static String shwId = null;
    private static String draftId = "";  // 保存的草稿ID
    private static List<String> bigPics = new ArrayList<String>();  // 刚拍摄的图片
    /**
     * Picture lists keyed by id; entries appear only through getBigPics(String).
     */
    private static HashMap<String, List<String>> bigPicsMap = new HashMap<>();  // 刚拍摄的图片
    private static int state = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityList.remove(this);
    }

    /**
     * finish() only schedules destruction, so the removal in onDestroy happens later rather than
     * during this loop.
     */
    public void killAllActivity(){
        for (Activity activity : activityList){
            activity.finish();
        }
    }

    public void clear(){
        ElectronicData.INSTANCE.clear();
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
    }

    private Toast toast = null;

    /**
     * One Toast per activity is reused, so repeated calls replace the shown text instead of
     * queuing new toasts.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static String getWorkId() {
        return workId;
    }

    public static void setWorkId(String workId) {
        ElectronicCardBaseShell.workId = workId;
    }

    public static String getShwId() {
        return shwId;
    }

    public static void setShwId(String shwId) {
        ElectronicCardBaseShell.shwId = shwId;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        ElectronicCardBaseShell.state = state;
    }

    public static String getDraftId() {
        return draftId;
    }

    public static void setDraftId(String draftId) {
        ElectronicCardBaseShell.draftId = draftId;
    }

    public static List<String> getBigPics() {
        return bigPics;
    }

    /**
     * Replaces the reference; any caller still holding the list returned earlier keeps the old
     * list.
     */
    public static void setBigPics(List<String> bigPics) {
        ElectronicCardBaseShell.bigPics = bigPics;
    }

    /**
     * Creates an empty list on first access and returns the live entry, so whatever a caller adds
     * shows up in getBigPicsSize and getAllBigPicsSize.
     */
    public static List<String> getBigPics(String bigId) {
        if (bigPicsMap.get(bigId) == null) {
            bigPicsMap.put(bigId, new ArrayList<String>());
        }
        return bigPicsMap.get(bigId);
    }

    /**
     * Unlike getBigPics(String), this creates no entry and reports 0 for an unknown id.
     */
    public static int getBigPicsSize(String bigId) {
        return bigPicsMap.get(bigId) == null ? 0 : bigPicsMap.get(bigId).size();
    }

    /**
     * Sums the sizes of all keyed lists; lists of 2 and 3 pictures give 5.
     */
    public static int getAllBigPicsSize() {
        int res = 0;
        Iterator<Map.Entry<String, List<String>>> iter = bigPicsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            List<String> bigPics = (ArrayList<String>) entry.getValue();
            res += bigPics.size();
        }
        return res;
    }

    /**
     * The map is emptied and then replaced, so lists handed out earlier are no longer counted.
     */
    public static void clearBigPics() {
        if (bigPicsMap != null) {
            bigPicsMap.clear();
        }
        bigPicsMap = new HashMap<>();
    }
}
