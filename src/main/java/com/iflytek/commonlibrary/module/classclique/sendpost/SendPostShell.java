/*
 * Hosts the post-sending screen. It inflates a base layout and hands that layout's container to a
 * SendPostActor. It then passes each message and each activity result on to that actor, so the
 * screen's behaviour lives in the actor rather than here.
 */
package com.iflytek.commonlibrary.module.classclique.sendpost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * Title:[发帖]
 */

public class SendPostShell extends BaseShellEx {

    private SendPostActor mActor;

    @Override
    public void onCreateShell(Bundle savedinstance) {
        super.onCreateShell(savedinstance);
        this.setContentView(R.layout.baselinelayout);
        // The actor is created after setContentView, so the container id it receives already
        // exists in the inflated layout.
        mActor = new SendPostActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean handleMessage(Context mContext, int action, Object obj) {
        boolean ret = false;
        // The shell adds no handling of its own; the actor's answer is the shell's answer.
        ret = mActor.handleMessage(mContext, action, obj);
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mActor.onActivityResult(requestCode, resultCode, data);
    }

}
