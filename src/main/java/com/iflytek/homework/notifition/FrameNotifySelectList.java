/*
 * A fragment with no view setup that reports false for every message it is handed.
 */
package com.iflytek.homework.notifition;

import android.content.Context;

import com.iflytek.homework.modules.common.BaseFragment;

//发布通知给谁 - 选择列表
public class FrameNotifySelectList extends BaseFragment {
    @Override
    public void initView() {

    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }
}
