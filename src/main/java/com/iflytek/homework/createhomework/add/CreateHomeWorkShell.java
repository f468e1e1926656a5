/*
 * Activity shell for the create homework screen that picks one actor from the intent's flag and
 * passes lifecycle events, results and messages to it. Flag 3000 opens a draft, 3001 a timed
 * entry, and any other value opens a new homework. The shared AssignmentInfo is reset when the
 * shell is destroyed.
 */
package com.iflytek.homework.createhomework.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.homework.R;

public class CreateHomeWorkShell extends BaseShellEx {

    private CreateHomeWorkActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        Intent intent = getIntent();
        // getExtras must not be null here; a missing flag reads as 0, which falls through to a new
        // homework.
        if (intent.getExtras().getInt("flag") == 3000) {
            mActor = new CheckDraftActor(this, R.id.baselinelayout);
        } else if (intent.getExtras().getInt("flag") == 3001) {
            mActor = new CheckTimingActor(this, R.id.baselinelayout);
        } else {
            mActor = new CreateHomeWorkActor(this, R.id.baselinelayout);
        }
        registerViewGroup(mActor);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Saved state is handed to the actor after registration, for use during its own setup.
        mActor.setSavedInstanceState(savedInstanceState);
    }

    @Override
    public boolean handleMessage(Context msgTag, int msgId, Object msgPara) {
        // The actor's return value is the shell's answer; the base handler is not consulted.
        return mActor.handleMessage(msgTag, msgId, msgPara);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mActor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActor.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActor != null) {
            mActor.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mActor != null) {
            mActor.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mActor != null) {
            mActor.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        // The shared assignment is reset before the actor is destroyed, so the next screen starts
        // from an empty AssignmentInfo.
        AssignmentInfo.getInstance().resettInstance();
        super.onDestroy();
        if (mActor != null) {
            mActor.destroy();
        }
    }

}
