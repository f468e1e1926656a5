package com.iflytek.elpmobile.utils.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * PCM录音（16k、单声道、16位）：录音线程把读到的数据交给RecorderListener
 */
public class PcmRecorder {

	/**
	 * 录音事件
	 */
	public static abstract class RecorderListener {
		public void onRecordBegin() {
		}

		public void onRecordEnd() {
		}

		public void hasRecordData(short[] dataBuffer, int len) {
		}

		public void hasRecordData(byte[] dataBuffer, int len) {
		}
	}

	public static final int SAMPLE_RATE = 16000;

	private final boolean mShortData;
	private final int mBufferSize;
	private AudioRecord mAudioRecord;
	private RecorderListener mListener;
	private Thread mThread;
	private volatile boolean mRunning = false;
	private volatile boolean mRecording = false;

	/**
	 * @param shortData true时按short[]交出数据，否则按byte[]
	 */
	public PcmRecorder(boolean shortData) {
		mShortData = shortData;
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mBufferSize = min > 0 ? min : 4096;
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
	}

	public int getRecordBufferSize() {
		return mBufferSize;
	}

	public void setRecordListener(RecorderListener listener) {
		mListener = listener;
	}

	/**
	 * 启动录音线程（开始/停止录音由startRecording/stopRecording控制）
	 */
	public synchronized void startThread() {
		if (mThread != null) {
			return;
		}
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "PcmRecorder");
		mThread.start();
	}

	public synchronized void quitThread() {
		mRunning = false;
	}

	public synchronized void startRecording() {
		if (mAudioRecord == null || mRecording) {
			return;
		}
		try {
			mAudioRecord.startRecording();
			mRecording = true;
			if (mListener != null) {
				mListener.onRecordBegin();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public synchronized void stopRecording() {
		if (mAudioRecord == null || !mRecording) {
			return;
		}
		mRecording = false;
		try {
			mAudioRecord.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public synchronized void release() {
		mRunning = false;
		mRecording = false;
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	private void loop() {
		short[] shorts = new short[mBufferSize / 2];
		byte[] bytes = new byte[mBufferSize];
		boolean wasRecording = false;
		while (mRunning) {
			AudioRecord record = mAudioRecord;
			if (record != null && mRecording) {
				wasRecording = true;
				int len = mShortData ? record.read(shorts, 0, shorts.length) : record.read(bytes, 0, bytes.length);
				if (len > 0 && mListener != null) {
					if (mShortData) {
						mListener.hasRecordData(shorts, len);
					} else {
						mListener.hasRecordData(bytes, len);
					}
				}
			} else {
				if (wasRecording && mListener != null) {
					wasRecording = false;
					mListener.onRecordEnd();
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (wasRecording && mListener != null) {
			mListener.onRecordEnd();
		}
		synchronized (this) {
			mThread = null;
		}
	}
}
