package com.iflytek.xrx.xeventbus.handler;

import com.iflytek.xrx.xeventbus.Subscription;

/**
 * handler type of {@link com.iflytek.xrx.xeventbus.Subscriber}
 */
public interface EventHandler {
    /**
     * Delivers one event to one subscription; the implementation decides which thread runs it.
     */
    void handleEvent(Subscription subscription, Object event);
}
