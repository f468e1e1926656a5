/*
 * Activity shell that hosts a MatriPhotoItemActor in the base layout, forwards onPause so music
 * playback pauses, and clears the pager's drawing cache before a drawing cache is taken.
 */
package com.iflytek.commonlibrary.views;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class MatriPhotoItemShell extends BaseShellEx {
    private MatriPhotoItemActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.baselinelayout);
        // The actor attaches to the baselinelayout container, so setContentView must run first.
        mActor = new MatriPhotoItemActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActor.pause();
    }

    @Override
    public Bitmap getDrawingCache(Bitmap bm) {
        mActor.destroyDrawingCache();
        return super.getDrawingCache(bm);
    }
}
