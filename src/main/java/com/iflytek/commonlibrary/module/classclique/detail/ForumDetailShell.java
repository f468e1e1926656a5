/*
 * Hosts the forum detail screen in portrait: it inflates a base layout, hands that container to a
 * ForumDetailActor, and forwards activity results and messages to that actor.
 */
package com.iflytek.commonlibrary.module.classclique.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ForumDetailShell extends BaseShell {

    private ForumDetailActor mActor;

    @Override
    public void onCreateShell(Bundle bundle) {
        super.onCreateShell(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.baselinelayout);
        // The actor is built after setContentView, so the baselinelayout container it is given
        // already exists; the actor must be created before any result or message is forwarded to
        // it.
        mActor = new ForumDetailActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mActor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Context context, int action, Object obj) {
        mActor.handleMessage(context, action, obj);
        // The message goes to the actor first, and false is returned whatever the actor did with
        // it.
        return false;
    }

}
