/*
 * Plays one audio file at a time through a single MediaPlayer, held in a singleton. The player
 * reports buffering, completion and errors to the AudioPlayView passed to play, and a private
 * listener starts playback once preparation finishes. A static state value is kept beside the
 * player and gates pause, resume, seeking and position queries. The usual order is play, then
 * pause/start/seekTo, then stop or release, and releaseAll when the view is done.
 */
package com.iflytek.speech.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.iflytek.speech.utilities.LogUtil;

import java.io.IOException;

public class AudioPlay implements AudioManager.OnAudioFocusChangeListener {

	private static final String TAG = AudioPlay.class.getSimpleName();

	public enum PLAYERSTATE {IDLE, INITIALIZED, PREPARED, STARTED, PAUSED, STOPPED, END}   //媒体播放状态

	private Context ctx;
	private AudioManager mAudioManager;
	private int duration;
	/**
	 * Set by play and then read by init as the data source.
	 */
	public static String audio_file_path="";
	private MediaPlayer mMediaPlayer;
	/**
	 * Static, so it is shared by every instance rather than tied to the current player.
	 */
	private static PLAYERSTATE STATE = PLAYERSTATE.IDLE;
	private AudioPlayView mAudioObject;

	private static AudioPlay player;

	/**
	 * The context from the first call is kept; later calls return the same object and ignore their
	 * context until removeInstance clears it.
	 */
	public static AudioPlay getInstance(Context ctx) {
		if (player == null)
			player = new AudioPlay(ctx);

		return player;
	}

	public static void removeInstance() {
		player = null;
	}

	private AudioPlay(Context context) {
		ctx = context;
	}

	public PLAYERSTATE play(String pathName, AudioPlayView object) {

		// A paused player is resumed instead of being rebuilt, so the path and view arguments are
		// ignored in that case.
		if (STATE == PLAYERSTATE.PAUSED && mMediaPlayer != null) {
			start();
			return STATE;
		}
		// Either branch frees the old player, because stop also calls release.
		if (isPlaying())
			stop();
		else
			release();
		mAudioObject = object;
		if (TextUtils.isEmpty(pathName)) {
			mAudioObject.onError(null, 0, 0);
			return STATE;
		}
		mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		audio_file_path  = pathName;
		init(pathName);
		// Preparation is asynchronous, so this returns INITIALIZED on success, or IDLE if the data
		// source failed, never STARTED.
		return STATE;
	}

	private void init(String pathName) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.reset();
		STATE = PLAYERSTATE.IDLE;
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnBufferingUpdateListener(mAudioObject);
		mMediaPlayer.setOnCompletionListener(mAudioObject);
		mMediaPlayer.setOnErrorListener(mAudioObject);
		mMediaPlayer.setOnPreparedListener(preparedListen);
		STATE = PLAYERSTATE.INITIALIZED;
		boolean isException = false;
		try {
			mMediaPlayer.setDataSource(audio_file_path);
		} catch (IllegalArgumentException e) {
			isException = true;
			e.printStackTrace();
		} catch (SecurityException e) {
			isException = true;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			isException = true;
			e.printStackTrace();
		} catch (IOException e) {
			isException = true;
			e.printStackTrace();
		} finally {
			// On a bad data source the view gets an error, the player is freed, and prepareAsync
			// is skipped.
			if (isException) {
				LogUtil.error(TAG, "init error");
				mAudioObject.onError(null, 0, 0);
				release();
				return;
			}

		}
		mMediaPlayer.prepareAsync();
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			STATE = PLAYERSTATE.STOPPED;
		}
		release();
	}

	public void pause() {
		if (mMediaPlayer != null && isPlaying()) {
			mMediaPlayer.pause();
			STATE = PLAYERSTATE.PAUSED;
		}
	}

	public void start() {
		if (mMediaPlayer != null && STATE == PLAYERSTATE.PAUSED) {
			mMediaPlayer.start();
			STATE = PLAYERSTATE.STARTED;
		}
	}

	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
		STATE = PLAYERSTATE.IDLE;
	}

	public void seekTo(int progress) {
		// Playback only resumes if pause really paused it; if the player was not playing, the seek
		// happens but start does nothing.
		pause();
		mMediaPlayer.seekTo(progress);
		start();
	}

	// 暂停状态下，滑动进度，保存值。
	public void pauseSeekTo(int progress) {

		if (STATE == PLAYERSTATE.PAUSED)
		mMediaPlayer.seekTo(progress);

	}

	public boolean isPlaying() {
		// The state check avoids asking a player for its status before preparation has finished.
		if (mMediaPlayer != null && STATE != PLAYERSTATE.IDLE && STATE != PLAYERSTATE.INITIALIZED) {
			return mMediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	public int getDuration() {
		return duration;
	}

	public int getCurrentProgress() {
		// Yields 0 when there is no prepared player.
		if (mMediaPlayer != null && STATE != PLAYERSTATE.IDLE && STATE != PLAYERSTATE.END)
			return mMediaPlayer.getCurrentPosition();
		else
			return 0;
	}

	public AudioPlayView getAudioPlayObject() {
		return mAudioObject;
	}

	MediaPlayer.OnPreparedListener preparedListen = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(final MediaPlayer player) {
			duration = mMediaPlayer.getDuration();
			// The full duration is passed as both arguments.
			mAudioObject.setSeekbarProgress(duration, duration);
			mAudioObject.setAudioFileDuration(duration);
			mMediaPlayer.start();
			STATE = PLAYERSTATE.STARTED;
		}
	};

	public PLAYERSTATE getState() {
		return STATE;
	}


	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	private boolean abandonFocus() {

		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}

	public void releaseAll(){
		// Drops the view so that later callbacks are not routed to it through this object.
		if (mAudioObject!=null){
			mAudioObject.release();
			mAudioObject=null;
		}
	}
}
