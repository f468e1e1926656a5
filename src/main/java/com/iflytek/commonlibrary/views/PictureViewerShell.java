/*
 * Hosts PictureViewerActor in the baselinelayout container, passes each touch event on to it, and
 * frees its pager cache before any drawing-cache request.
 */
package com.iflytek.commonlibrary.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * <p>
 * 图片浏览器
 * </p>
 */
public class PictureViewerShell extends BaseShellEx {

    private View mView = null;
    private PictureViewerActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        mView = View.inflate(this, R.layout.baselinelayout, null);
        setContentView(mView);
        mActor = new PictureViewerActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first, then the actor records the press position; the actor's
        // result, always true, is what the activity returns.
        super.dispatchTouchEvent(ev);
        return mActor.dispatchTouchEvent(ev);
    }

    /**
     * <p>先销毁图片缓存，再调用基类</p>
     */
    @Override
    public Bitmap getDrawingCache(Bitmap bm) {
        mActor.destroyDrawingCache();
        return super.getDrawingCache(bm);
    }

}
