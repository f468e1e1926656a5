/*
 * Stand-in for Vitamio (io.vov.vitamio), a player built on native libraries that can't be had
 * here. It delegates to Android's own android.media.MediaPlayer and android.widget.VideoView,
 * which play the formats the platform supports and need no native libraries.
 */
package io.vov.vitamio.widget;

import android.content.Context;

/** Android's media controller, with Vitamio's call to refresh the play/pause button. */
public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }

    /** Shows the play/pause button's current state (Android's controller updates it in show()). */
    public void updatePausePlay() {
        if (isShowing()) {
            show();
        }
    }
}
