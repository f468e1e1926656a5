/*
 * Abstract base that stores the four listeners for IAudioPlayer implementations and leaves
 * playback control abstract. Subclasses such as MediaPlayerHelper read the protected fields to
 * deliver events.
 */
package com.iflytek.elpmobile.utils.audio;

/**
 * 音频播放器基类：保存各监听器
 */
public abstract class AudioPlayer implements IAudioPlayer {

	/**
	 * Null means no listener; subclasses check each field before calling it.
	 */
	protected OnCompletionListener mOnCompletionListener;
	protected OnPreparedListener mOnPreparedListener;
	protected OnProgressListener mOnProgressListener;
	protected OnErrorListener mOnErrorListener;

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setProgressListener(OnProgressListener listener) {
		mOnProgressListener = listener;
	}

	public void setOnErrorListenner(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public abstract void start();

	public abstract void pause();

	public abstract void release();

	public abstract boolean isPlaying();

	public abstract int getDuration();

	public abstract void seekTo(int msec);
}
