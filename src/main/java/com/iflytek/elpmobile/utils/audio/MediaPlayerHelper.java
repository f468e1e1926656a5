/*
 * Wraps one MediaPlayer playing a Uri on the music stream. Construction sets the data source,
 * installs listeners and starts asynchronous preparation. Calling start before preparation only
 * records the request, and the prepared callback starts playback then. While playing, a
 * main-thread task reports the position each second and reschedules itself; completion, error,
 * pause and release remove it. mPrepared gates queries and seeks until the player is ready.
 */
package com.iflytek.elpmobile.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * 基于MediaPlayer的播放器：异步准备，播放时每秒报告一次进度（当前毫秒位置）
 */
public class MediaPlayerHelper extends AudioPlayer {

	private static final int PROGRESS_INTERVAL = 1000;

	private final MediaPlayer mPlayer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set only by the prepared callback and cleared by release.
	 */
	private boolean mPrepared = false;
	/**
	 * Records a start requested before preparation finished, so the prepared callback can honour
	 * it.
	 */
	private boolean mStartWhenPrepared = false;

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			// Once playback stops, the task does not repost itself, so the loop ends on its own.
			if (mPlayer != null && isPlaying()) {
				if (mOnProgressListener != null) {
					mOnProgressListener.OnProgress(MediaPlayerHelper.this, mPlayer.getCurrentPosition());
				}
				mHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	private MediaPlayerHelper(Context context, Uri uri) throws Exception {
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mPlayer.setDataSource(context, uri);
		} catch (Exception e) {
			// The native player is released before rethrowing, so a failed construction does not
			// keep it.
			mPlayer.release();
			throw e;
		}
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(MediaPlayerHelper.this);
				}
				// The listener runs before the deferred start, so onPrepared sees the player not
				// yet playing.
				if (mStartWhenPrepared) {
					start();
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mProgressTask);
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(MediaPlayerHelper.this);
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mHandler.removeCallbacks(mProgressTask);
				// Returning false lets MediaPlayer go on to call the completion listener, as the
				// Android contract specifies.
				return mOnErrorListener != null && mOnErrorListener.onError(MediaPlayerHelper.this, what, extra);
			}
		});
		mPlayer.prepareAsync();
	}

	/**
	 * 创建播放器并开始异步准备；失败时返回null
	 */
	public static MediaPlayerHelper create(Context context, Uri uri) {
		try {
			// Returns null if setDataSource fails, for example on a bad Uri.
			return new MediaPlayerHelper(context, uri);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void start() {
		if (!mPrepared) {
			mStartWhenPrepared = true;
			return;
		}
		mStartWhenPrepared = false;
		mPlayer.start();
		// Removing before posting keeps repeated starts from running two progress loops.
		mHandler.removeCallbacks(mProgressTask);
		mHandler.post(mProgressTask);
	}

	/**
	 * 暂停后继续播放。pausedMillis为暂停的时长；MediaPlayer自己记着暂停的位置，从那里接着播放
	 */
	public void ContinueToPlay(long pausedMillis) {
		start();
	}

	@Override
	public void pause() {
		// Clearing the pending flag means a pause during preparation cancels a deferred start.
		mStartWhenPrepared = false;
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mHandler.removeCallbacks(mProgressTask);
	}

	@Override
	public void release() {
		mHandler.removeCallbacks(mProgressTask);
		// After release, queries return 0 or false instead of touching the released player, and
		// start only sets the pending flag.
		mPrepared = false;
		mPlayer.release();
	}

	@Override
	public boolean isPlaying() {
		try {
			return mPrepared && mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Override
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		if (mPrepared) {
			mPlayer.seekTo(msec);
		}
	}
}
