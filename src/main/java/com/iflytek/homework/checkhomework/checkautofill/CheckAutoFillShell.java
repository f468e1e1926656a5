/*
 * Activity hosting the auto-fill check screen: it sets a base layout, binds a CheckAutoFillActor
 * to its container and registers it, and forwards every activity result to that actor.
 */
package com.iflytek.homework.checkhomework.checkautofill;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

/**
 * 批改查看入口
 */
public class CheckAutoFillShell extends BaseShellEx {

    private CheckAutoFillActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        this.setContentView(R.layout.baselinelayout);

        mActor = new CheckAutoFillActor(this, R.id.baselinelayout);
        this.registerViewGroup(mActor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The actor is forwarded results after the base class handles them, so screens it starts
        // can report back to it.
        mActor.onActivityResult(requestCode, resultCode, data);
    }
}
