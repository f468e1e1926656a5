package com.iflytek.xrx.xeventbus;

/**
 * Chooses the thread a subscriber method runs on; MAIN is the Subscriber default.
 */
public enum  ThreadMode {
    /**
     *  Subscriber will be called in UI thread.
     */
    MAIN,
    /**
     * Subscriber will be called in the post's thread. In other words, handle
     * event and notify is in the same thread
     */
    POST,
    /**
     * Subscriber will be called in new thread
     */
    ASYNC,
}
