/*
 * Activity shell base for the electronic question screens, with its own static list of live
 * instances maintained in onCreate and onDestroy. killAllActivity finishes only the activities in
 * this list. showToast reuses one Toast per activity.
 */
package com.iflytek.commonlibrary.electronic.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

import java.util.ArrayList;
import java.util.List;

public class ElectronicQuestionBaseShell extends BaseShellEx {
    /**
     * Kept separate from the card shell's list, so each base class finishes only its own screens.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();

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

    public void killAllActivity(){
        for (Activity activity : activityList){
            activity.finish();
        }
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
    }

    private Toast toast = null;

    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
