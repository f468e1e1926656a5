/*
 * Stand-in for the JsBridge library (not served by any reachable registry): a named handler that
 * the page calls; it answers through the given function.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
