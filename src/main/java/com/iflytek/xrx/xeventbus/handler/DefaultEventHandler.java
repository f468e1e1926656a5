/*
 * Invokes the subscription's method on the calling thread, and does nothing when the subscriber
 * has been collected.
 */
package com.iflytek.xrx.xeventbus.handler;

import com.iflytek.xrx.xeventbus.Subscription;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls the subscriber method in the thread that hands the event in.
 */
public class DefaultEventHandler implements EventHandler {

    @Override
    public void handleEvent(Subscription subscription, Object event) {
        Object subscriber = subscription.subscriber.get();
        if (subscriber == null) {
            return;
        }
        try {
            subscription.targetMethod.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Exceptions from the subscriber method are rethrown unchecked with their original
            // cause, so they reach whoever called handleEvent.
            throw new RuntimeException(e.getCause());
        }
    }
}
