/*
 * Activity shell for the attachment screen: on creation it inflates the base layout, builds an
 * ErrorQueFilesActor for that layout and registers it. It forwards onPause to the actor, and it
 * clears the actor's drawing cache before delegating getDrawingCache.
 */
package com.iflytek.homework.module.errorqueanalysis;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

/**
 * 错题分析附件外壳
 *
 */
public class ErrorQueFilesShell extends BaseShellEx {

    private ErrorQueFilesActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);

        mActor = new ErrorQueFilesActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActor.pause();
    }

    @Override
    public Bitmap getDrawingCache(Bitmap recycled) {
        mActor.destroyDrawingCache();

        return super.getDrawingCache(recycled);
    }
}
