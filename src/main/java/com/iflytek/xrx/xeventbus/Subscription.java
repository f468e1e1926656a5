/*
 * One subscriber method bound to its object and thread mode; the object is held weakly, so
 * registering does not keep it alive and handlers skip it once it is collected.
 */
package com.iflytek.xrx.xeventbus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * One subscriber method of one registered object.
 */
public class Subscription {
    public WeakReference<Object> subscriber;
    public Method targetMethod;
    public ThreadMode threadMode;

    public Subscription(Object subscriber, Method targetMethod, ThreadMode threadMode) {
        this.subscriber = new WeakReference<Object>(subscriber);
        this.targetMethod = targetMethod;
        this.threadMode = threadMode;
    }
}
