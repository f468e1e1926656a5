/*
 * Process-wide singleton that owns at most one MediaPlayer at a time. play releases any current
 * player and then loops the default ringtone on the ring stream. stop stops and releases the
 * player, so the next play starts fresh.
 */
package com.iflytek.nimsdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 白板呼叫时的提示音：循环播放系统铃声，直到 stop。
 */
public class NimSoundPlayer {

    public enum RingerTypeEnum {
        RING
    }

    private static NimSoundPlayer sInstance;
    private final Context mContext;
    private MediaPlayer mPlayer;

    private NimSoundPlayer(Context context) {
        // Holds the application context so the singleton does not keep an activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized NimSoundPlayer instance(Context context) {
        if (sInstance == null) {
            sInstance = new NimSoundPlayer(context);
        }
        return sInstance;
    }

    public synchronized void play(RingerTypeEnum type) {
        // Releases any running player first, so repeated play calls never leave a second ringtone
        // looping.
        stop();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // With no default ringtone set, nothing plays.
        if (uri == null) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mPlayer.setDataSource(mContext, uri);
            mPlayer.setLooping(true);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException if the player never reached a started or
                // prepared state; release still runs afterwards.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
