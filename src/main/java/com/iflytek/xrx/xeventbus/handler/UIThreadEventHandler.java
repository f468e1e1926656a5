/*
 * Delivers events on the Android main thread: handleEvent posts a Runnable to a main-looper
 * Handler, which later passes the subscription and event to a DefaultEventHandler, so delivery
 * happens after the caller returns.
 */
package com.iflytek.xrx.xeventbus.handler;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.xrx.xeventbus.Subscription;

public class UIThreadEventHandler implements EventHandler{
    private Handler mUIHandler;
    DefaultEventHandler mEventHandler;
    public UIThreadEventHandler(){
        mUIHandler = new Handler(Looper.getMainLooper());
        mEventHandler = new DefaultEventHandler();
    }

    @Override
    public void handleEvent(final Subscription subscription,final  Object event){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.handleEvent(subscription,event);
            }
        });
    }
}
