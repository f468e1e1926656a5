/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no reachable registry
 * serves: the callback that receives the other side's answer.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
