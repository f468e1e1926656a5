/*
 * Plays local audio files through one MediaPlayer held by a lazily created shared instance.
 * startPlay resets the player before loading a file; stopPlay stops and resets it, or swaps in a
 * fresh player if the old one was released.
 */
package com.iflytek.speech.media.record;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * 播放本地录音文件,全局唯一
 */
public class IflyAudioPlay {
	private static IflyAudioPlay sInstance;
	public MediaPlayer player;

	private IflyAudioPlay(Context context) {
		player = new MediaPlayer();
	}

	public static synchronized IflyAudioPlay getInstansce(Context context) {
		if (sInstance == null) {
			sInstance = new IflyAudioPlay(context);
		}
		return sInstance;
	}

	/**
	 * 播放 path 目录下的 fileName
	 */
	public void startPlay(String path, String fileName) throws IOException {
		if (player == null) {
			player = new MediaPlayer();
		}
		player.reset();
		player.setDataSource(new File(path, fileName).getAbsolutePath());
		// prepare loads synchronously, so a bad path or format throws here, before start is
		// reached.
		player.prepare();
		player.start();
	}

	public void stopPlay() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
			} catch (IllegalStateException e) {
				// 已释放的播放器换一个新的
				player = new MediaPlayer();
			}
		}
	}
}
