/*
 * Hosts a page whose view layer is a MvcManagerActor created on the base layout's root id. The
 * shell passes every message and key event to that actor and returns the actor's result.
 */
package com.iflytek.homework.checkhomework.analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.homework.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class MvcManagerShell extends BaseShellEx {
    /**
     * 视图层管理器
     */
    private MvcManagerActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        // 设置内容Layout
        setContentView(R.layout.baselinelayout);
        // 初始化视图层
        mActor = new MvcManagerActor(getContext(), R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean handleMessage(Context context, int action, Object param) {
        // The null check covers calls made before onCreateShell has built the actor; in that case
        // nothing is handled.
        return mActor != null ? mActor.handleMessage(context, action, param) : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, back included, goes only to the actor, whose onKeyDown returns false;
        // super.onKeyDown is not called.
        return mActor != null ? mActor.onKeyDown(keyCode, event) : false;
    }
}
