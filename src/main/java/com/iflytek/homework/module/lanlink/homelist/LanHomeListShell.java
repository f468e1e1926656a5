/*
 * Hosts the homework list screen. On create it sets a base layout and registers a LanHomeListActor
 * into it, then forwards key presses, onStart and handler messages to that actor.
 */
package com.iflytek.homework.module.lanlink.homelist;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class LanHomeListShell extends BaseShellEx {

    private LanHomeListActor mActor = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.baserelativelayout);

        mActor = new LanHomeListActor(getContext(), R.id.baserelativelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the actor exists it alone handles key events; the superclass sees them only before
        // onCreateShell runs.
        return mActor != null ? mActor.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mActor != null) {
            mActor.onStart();
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // The actor handles every message first, then the superclass. mActor is not null-checked
        // here, so this assumes onCreateShell has already run.
        mActor.handleMessage(context, what, obj);
        return super.handleMessage(context, what, obj);
    }
}
