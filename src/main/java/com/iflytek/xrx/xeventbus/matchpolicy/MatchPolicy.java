/*
 * Given a registered type and a posted event, returns the matching event types.
 */
package com.iflytek.xrx.xeventbus.matchpolicy;

import com.iflytek.xrx.xeventbus.EventType;

import java.util.List;

/**
 * handler the match policy
 */
public interface MatchPolicy {
    List<EventType> findMatchEventTypes(EventType registerKey, Object eventKey);
}
