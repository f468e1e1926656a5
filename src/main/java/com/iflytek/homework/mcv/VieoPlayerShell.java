/*
 * Hosts the video player page: it sets a base layout, builds a VieoPlayerActor bound to that
 * layout's root, registers it, and forwards framework messages to it.
 */
package com.iflytek.homework.mcv;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.homework.R;

/**
 * 功  能：视频播放页面
 */
public class VieoPlayerShell extends BaseShell {

    private VieoPlayerActor mActor = null;

    /**
     * 创建程序入口
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        // The actor reads the "filename" intent extra during construction.
        mActor = new VieoPlayerActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }


    @Override
    public boolean handleMessage(Context context, int what, Object arg) {
        // Relies on onCreateShell having set mActor first.
        return this.mActor.handleMessage(context, what, arg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
