/*
 * Stand-in for Vitamio (io.vov.vitamio), a player built on native libraries that can't be had
 * here. It delegates to Android's own android.media.MediaPlayer and android.widget.VideoView,
 * which play the formats the platform supports and need no native libraries.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;

/** The player handed to the listeners: Android's MediaPlayer behind Vitamio's calls. */
public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** The download rate changed; the rate in kb/s is the info's extra. Android's player never sends it. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final android.media.MediaPlayer player;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public long getDuration() {
        return player.getDuration();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    /** Plays at the given speed (1.0 is normal) where the platform player supports it. */
    public void setPlaybackSpeed(float speed) {
        try {
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams(params.setSpeed(speed));
        } catch (RuntimeException e) {
            // This source or state does not take a speed; it keeps playing at normal speed.
        }
    }
}
