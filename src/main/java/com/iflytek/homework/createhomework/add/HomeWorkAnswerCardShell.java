/*
 * Activity shell for the homework answer card that first loads question json from the intent into
 * the shared parser and then picks an actor by flag. Flag 3001 gives the timed answer card, 3002
 * the sent homework view, and any other value the plain answer card. Lifecycle calls, key presses
 * and activity results go to that actor.
 */
package com.iflytek.homework.createhomework.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.jsonparse.QuesJsonParse;

public class HomeWorkAnswerCardShell extends BaseShellEx {

    private HomeWorkAnswerCardActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        Intent intent = getIntent();
        String jsonStr = intent.getExtras().getString("json");
        boolean isDraft = intent.getExtras().getBoolean("isDraft", false);
        // Parsing runs before any actor is built; a missing or empty json skips it and leaves the
        // shared question data as it was.
        if (jsonStr != null && !jsonStr.isEmpty()) {
            QuesJsonParse.parseInfo(jsonStr, isDraft);
        }
        // A missing flag reads as 0 and selects the plain answer card.
        if (intent.getExtras().getInt("flag") == 3001) {
            mActor = new TimingAnswerCardActor(this, R.id.baselinelayout);
        } else if (intent.getExtras().getInt("flag") == 3002) {
        	mActor = new CheckSentedActor(this, R.id.baselinelayout);
        } else {
            mActor = new HomeWorkAnswerCardActor(this, R.id.baselinelayout);
        }
        registerViewGroup(mActor);
    }

    @Override
    public boolean handleMessage(Context msgTag, int msgId, Object msgPara) {
        // The actor sees the message first, but its result is dropped and the base handler's value
        // is returned.
        mActor.handleMessage(msgTag, msgId, msgPara);
        return super.handleMessage(msgTag, msgId, msgPara);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActor != null) {
            mActor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to the actor, so the actor decides whether back and other
        // keys are consumed.
        return mActor.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActor != null) {
            mActor.pause();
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
}
