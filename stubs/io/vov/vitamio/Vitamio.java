/*
 * Stand-in for Vitamio (io.vov.vitamio), a player built on native libraries that can't be had
 * here. It delegates to Android's own android.media.MediaPlayer and android.widget.VideoView,
 * which play the formats the platform supports and need no native libraries.
 */
package io.vov.vitamio;

import android.content.Context;

/**
 * Vitamio's library set-up. Android's player needs no native libraries, so the player counts as
 * initialized from the start and nothing is ever extracted.
 */
public final class Vitamio {

    /** Told when native libraries have been extracted; that never happens here. */
    public interface LibExtractListener {
        void libExtract();
    }

    private static LibExtractListener libExtractListener;

    private Vitamio() {
    }

    public static void setOnClickListener(LibExtractListener listener) {
        libExtractListener = listener;
    }

    public static boolean isInitialized(Context context) {
        return true;
    }

    public static boolean initialize(Context context) {
        return true;
    }

    /** rawId: the raw resource that would hold the native libraries; not needed here. */
    public static boolean initialize(Context context, int rawId) {
        return true;
    }
}
