/*
 * Hosts PhotoItemActor in its base layout, pausing the actor's audio on onPause and clearing the
 * pager's drawing cache whenever a drawing cache is requested.
 */
package com.iflytek.commonlibrary.photo;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class PhotoItemShell extends BaseShellEx {

    private PhotoItemActor mActor;

    @Override
    public void onCreateShell(Bundle arg0) {
        super.onCreateShell(arg0);
        setContentView(R.layout.baselinelayout);
        // The actor is created and registered here, so onPause and getDrawingCache rely on
        // onCreateShell having run first.
        mActor = new PhotoItemActor(this, R.id.baselinelayout);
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
