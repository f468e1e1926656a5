/*
 * Base Activity that keeps the app-wide ActivityCenter informed of its lifecycle and reports pause
 * and resume to FlowerCollector. Each instance has its own MessageCenter for handlers subscribed
 * to that activity. It passes onActivityResult to a single listener and provides helpers that draw
 * a view or the whole window into a bitmap.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.msg.entity.MessageCenter;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.sunflower.FlowerCollector;

public abstract class BaseActivity extends Activity {

    public BaseActivity() {
        super();
    }

    /**
     * Separate per activity and distinct from the one in AppModule, so messages sent here reach
     * only this activity's subscribers.
     */
    private MessageCenter mMessageCenter = new MessageCenter();

    private RelativeLayout mMainView = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with UnRegisterActivity in onDestroy, so ActivityCenter holds each activity only
        // while it is alive.
        ActivityCenter.instance().RegisterActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCenter.instance().UnRegisterActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // ActivityCenter hears of a pause before the platform's own handling and of a resume only
        // after it.
        ActivityCenter.instance().pause(this);
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityCenter.instance().resume(this);
        FlowerCollector.onResume(this);
    }

    public void SubscribeMsgHandler(IMsgHandler msgHandler) {
        // Appending at the current count keeps handlers in subscription order.
        mMessageCenter.addInArray(msgHandler, mMessageCenter.getCount());
    }

    public void UnsubscribeMsgHandler(IMsgHandler msgHandler) {
        // A handler that was never subscribed gives a negative index and is ignored.
        int index = mMessageCenter.indexOfChild(msgHandler);
        if (index >= 0)
            mMessageCenter.removeFromArray(index);
    }

    public void broadcast(Context context, int what, Object obj) {
        mMessageCenter.broadcast(context, what, obj);
    }

    public boolean sendMessage(Class<?> clss, Context context, int what,
                               Object obj) {
        return mMessageCenter.sendMessage(clss, context, what, obj);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 调用本方法跳转回调事件在onResult中获得
     */
    public interface IActivityResult {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops forwarding.
     */
    private IActivityResult listener;

    public void setOnActivityResultListener(IActivityResult l) {
        this.listener = l;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener receives every result, whatever the request code, after the platform
        // handling.
        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);
        }
    }

    public static Bitmap getViewBitmap(View v) {
        if (null == v) {
            return null;
        }

        // Caching is switched on and the background made transparent only for this capture; both
        // settings are restored before returning.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // The old cache is destroyed first, so the bitmap is rebuilt with the temporary settings
        // instead of being reused.
        v.destroyDrawingCache();
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();

        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return cacheBitmap;
    }

    public static boolean convertViewToBitmap(View view, Bitmap bitmap) {
        boolean result = false;
        // A view with zero width or height, such as one not yet laid out, returns false and leaves
        // the bitmap untouched. The bitmap must be mutable for Canvas to draw into it.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            result = true;
        }
        return result;
    }

    public Bitmap getDrawingCache(Bitmap bitmap) {
        // Draws the whole window, decor included, into the caller's bitmap; returns that same
        // bitmap, or null when the window has no size yet.
        View v = getWindow().getDecorView().getRootView();
        if (convertViewToBitmap(v, bitmap) == false)
            return null;
        return bitmap;
    }
}
