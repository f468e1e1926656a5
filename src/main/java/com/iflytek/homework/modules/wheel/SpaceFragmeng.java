/*
 * A fragment whose view setup does nothing and whose message handler reports false for every
 * message.
 */
package com.iflytek.homework.modules.wheel;

import android.content.Context;

import com.iflytek.homework.modules.common.BaseFragment;

public class SpaceFragmeng extends BaseFragment {

    @Override
    public void initView() {

    }

    @Override
    public boolean handleMessage(Context context, int msg, Object obj) {
        return false;
    }
}
