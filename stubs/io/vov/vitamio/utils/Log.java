/*
 * Stand-in for Vitamio (io.vov.vitamio), a player built on native libraries that can't be had
 * here. It delegates to Android's own android.media.MediaPlayer and android.widget.VideoView,
 * which play the formats the platform supports and need no native libraries.
 */
package io.vov.vitamio.utils;

/** Vitamio's log helper: writes to Android's log. */
public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message == null ? "null" : message);
    }
}
