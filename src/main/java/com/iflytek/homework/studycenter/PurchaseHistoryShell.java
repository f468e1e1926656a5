/*
 * Activity shell that fills the base relative layout with a PurchaseHistoryActor and registers it,
 * so this activity shows the actor's lecture list screen.
 */
package com.iflytek.homework.studycenter;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class PurchaseHistoryShell extends BaseShellEx {
    private PurchaseHistoryActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baserelativelayout);
        mActor = new PurchaseHistoryActor(getContext(), R.id.baserelativelayout);
        registerViewGroup(mActor);
    }
}
