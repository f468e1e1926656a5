/*
 * Hosts the student management screen: it stores the package name in global state, then inflates
 * the screen's layout.
 */
package com.iflytek.homework.stumanage;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.R;

/**
 * 学生管理
 */
public class StuManageActivity extends FragmentBaseShellEx {
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        GlobalVariables.setPacketName(getPackageName());
        setContentView(R.layout.stumanager_act);
    }
}
