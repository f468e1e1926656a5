/*
 * Activity that hosts ActorNotification: on creation it sets the notification layout, registers
 * the actor as a view group and passes the launch intent to loadFrame to choose the first
 * fragment.
 */
package com.iflytek.homework.notifition;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.homework.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class ShellNotification extends BaseShellEx {

    private ActorNotification mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.notification_main);
        mActor = new ActorNotification(this, R.id.notification_main_xml);
        registerViewGroup(mActor);
        Intent intent = getIntent();
        if (intent != null) {
            mActor.loadFrame(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When the back stack holds exactly one entry, back finishes the activity;
                // otherwise the superclass handles it. Any other key returns false without
                // reaching the superclass.
                if (getFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                break;
        }
        return false;
    }
}
