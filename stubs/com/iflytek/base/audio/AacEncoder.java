/*
 * Stand-in for iFlytek's native AAC encoder (com.iflytek.base.audio), which can't be had here.
 * No native encoder is loaded, so finishing it has nothing to release.
 */
package com.iflytek.base.audio;

public final class AacEncoder {

    private AacEncoder() {
    }

    public static void finish() {
    }
}
