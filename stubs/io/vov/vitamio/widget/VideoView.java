/*
 * Stand-in for Vitamio (io.vov.vitamio), a player built on native libraries that can't be had
 * here. It delegates to Android's own android.media.MediaPlayer and android.widget.VideoView,
 * which play the formats the platform supports and need no native libraries.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Android's VideoView with Vitamio's listener types and calls. The listeners get the player
 * wrapped as io.vov.vitamio.MediaPlayer; buffering updates come from the prepared player.
 */
public class VideoView extends android.widget.VideoView {

    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdate;
    private MediaPlayer current;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (current == null) {
            current = new MediaPlayer(mp);
        }
        return current;
    }

    private void init() {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                current = new MediaPlayer(mp);
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer player, int percent) {
                        if (onBufferingUpdate != null) {
                            onBufferingUpdate.onBufferingUpdate(wrap(player), percent);
                        }
                    }
                });
                if (onPrepared != null) {
                    onPrepared.onPrepared(current);
                }
            }
        });
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (onCompletion != null) {
                    onCompletion.onCompletion(wrap(mp));
                }
            }
        });
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return onError != null && onError.onError(wrap(mp), what, extra);
            }
        });
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return onInfo != null && onInfo.onInfo(wrap(mp), what, extra);
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    /** Whether the view's surface exists, so a video can be shown on it. */
    public boolean isValid() {
        return getHolder().getSurface() != null && getHolder().getSurface().isValid();
    }

    public void startVideo() {
        start();
    }

    public void pauseVideo() {
        pause();
    }
}
