/*
 * Hosts StatisticalQueDetailActor in the base relative layout, and stops the shared image loader
 * when the screen is destroyed.
 */
package com.iflytek.homework.module.analysis;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StatisticalQueDetailShell extends BaseShellEx {

    private StatisticalQueDetailActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell( savedInstanceState );
        setContentView(R.layout.baserelativelayout);
        mActor = new StatisticalQueDetailActor(
                getContext(), R.id.baserelativelayout );
        registerViewGroup(mActor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared image loader's pending display work once this screen is gone.
        ImageLoader.getInstance().stop();
    }
}
