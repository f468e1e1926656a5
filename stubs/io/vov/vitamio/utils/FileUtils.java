/*
 * Stand-in for Vitamio (io.vov.vitamio), a player built on native libraries that can't be had
 * here. It delegates to Android's own android.media.MediaPlayer and android.widget.VideoView,
 * which play the formats the platform supports and need no native libraries.
 */
package io.vov.vitamio.utils;

import android.os.Environment;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** The folder (ending in a separator) that downloaded decoder libraries are kept in. */
    public static String getSoDownLoadPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "vitamio");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
