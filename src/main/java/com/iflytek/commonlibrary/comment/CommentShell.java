/*
 * Hosts a CommentActor in the base linear layout and forwards every message it receives to that
 * actor.
 */
package com.iflytek.commonlibrary.comment;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * 微课评论
 */
public class CommentShell extends BaseShellEx {

    private CommentActor mActor = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // The actor is built into R.id.baselinelayout, so the layout must be set first.
        setContentView(R.layout.baselinelayout);
        mActor = new CommentActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object action) {
        // Relies on onCreateShell having created mActor; the actor's result is returned unchanged.
        return mActor.handleMessage(context, what, action);
    }
}
