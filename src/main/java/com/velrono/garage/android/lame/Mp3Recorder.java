/*
 * Records microphone audio into an MP3 file through one shared instance: instance() sets path and
 * rate, and start() opens the output file, initialises SimpleLame and starts a PcmRecorder whose
 * listener hands each PCM chunk to recordAudio. Each chunk is reported as a voice level to the
 * optional Handler, then encoded and appended to the file. stop() clears the recording flag before
 * halting capture, so onRecordEnd then flushes the encoder, closes the file, releases the recorder
 * and calls the completion listener. Results and errors reach the Handler only as the MSG_ codes,
 * so setHandle must come before start to receive them.
 */
package com.velrono.garage.android.lame;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.recorder.PcmRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

public class Mp3Recorder {
	static {
		PackageUtils.checkSum("");
	}
	/**
	 * Message.what codes for the Handler given to setHandle.
	 */
	public static final int MSG_REC_STARTED = 0;
	public static final int MSG_REC_STOPPED = 1;
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	public static final int MSG_ERROR_CREATE_FILE = 3;
	public static final int MSG_ERROR_REC_START = 4;
	public static final int MSG_ERROR_AUDIO_RECORD = 5;
	public static final int MSG_ERROR_AUDIO_ENCODE = 6;
	public static final int MSG_ERROR_WRITE_FILE = 7;
	public static final int MSG_ERROR_CLOSE_FILE = 8;
	public static final int MSG_REC_PAUSE = 9;
	public static final int VOICE_CHANGE_SIZE_MSG = 16;
	/**
	 * Static, so it is shared across the class and readable through isRecording() without an
	 * instance; onRecordEnd finalizes only when this is false.
	 */
	private static boolean mIsRecording = false;
	private static boolean mIsPause = false;
	private FileOutputStream mOutput = null;
	private byte[] mMp3buffer = null;
	private PcmRecorder mAudioRecord = null;
	private String mFilePath;
	private int mSampleRate;
	private Handler mHandler;
	private Context mContext = null;
	private RecorderListenerImpl mRecordListener = new RecorderListenerImpl();
	private static Mp3Recorder mp3Recorder = null;
	private int mDuration = 0;
	private OnMp3CompletionListener mMp3CompletionListener;

	public static interface OnMp3CompletionListener {
		void onCompletion(String path);
	}

	private Mp3Recorder(String filePath, int sampleRate) {
		if (sampleRate <= 0) {
			throw new InvalidParameterException("Invalid sample rate specified.");
		}
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	/**
	 * Creates the instance on the first call and afterwards only overwrites its path and rate,
	 * which is why the rate check is repeated here. It always clears the completion listener, so
	 * setOnMp3CompletionListener must be called after this.
	 */
	public static Mp3Recorder instance(String filePath, int sampleRate) {
		if (mp3Recorder == null) {
			mp3Recorder = new Mp3Recorder(filePath, sampleRate);
		}
		else {
			if (sampleRate <= 0) {
				throw new InvalidParameterException("Invalid sample rate specified.");
			}
			mp3Recorder.mFilePath = filePath;
			mp3Recorder.mSampleRate = sampleRate;
		}
		mp3Recorder.mMp3CompletionListener = null;
		return mp3Recorder;
	}

	public void setFilePath(String filepath) {
		this.mFilePath = filepath;
	}

	public void start(Context cxt) {
		mContext = cxt;
		mIsRecording = true;
		try {
			// An unwritable path fails here, before any encoder or recorder exists, and only
			// MSG_ERROR_CREATE_FILE is sent.
			mOutput = new FileOutputStream(new File(mFilePath));
		}
		catch (FileNotFoundException e) {
			mIsRecording = false;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_ERROR_CREATE_FILE);
			}
			return;
		}
		SimpleLame.init(mSampleRate, 1, mSampleRate, 32);
		try {
			mAudioRecord = new PcmRecorder(true);
			final int minBufferSize = mAudioRecord.getRecordBufferSize();
			// Twice the recorder's buffer size in bytes, e.g. 4096 gives 8192, reused for every
			// encode and the final flush.
			mMp3buffer = new byte[2 * minBufferSize];
			mAudioRecord.setRecordListener(mRecordListener);
			mAudioRecord.startThread();
			mAudioRecord.startRecording();
		}
		catch (Exception e1) {
			e1.printStackTrace();
			mIsRecording = false;
			try {
				// Closes the stream opened above so a failed start leaves it open no longer; the
				// empty file stays on disk.
				mOutput.close();
			}
			catch (IOException e) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_ERROR_CLOSE_FILE);
				}
			}
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_ERROR_REC_START);
			}
		}
	}

	/**
	 * Returns readSize on success, e.g. 320 for 320 samples, the negative encoder result on encode
	 * failure, or -1 on write failure. A readSize of zero or less skips all work and is returned
	 * unchanged; hasRecordData ignores the result.
	 */
	private int recordAudio(short[] readBuffer, int readSize, FileOutputStream mOutput) {
		int encodedSize;
		if (readSize > 0) {
			int voicesize = PackageUtils.jni_getAudioLevel(readBuffer, readSize);
			Message msg = new Message();
			msg.what = VOICE_CHANGE_SIZE_MSG;
			msg.obj = voicesize;
			// Inform the handler of the current voice level
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			// The same samples are passed as both input buffers.
			encodedSize = SimpleLame.encode(readBuffer, readBuffer, readSize, mMp3buffer);
			if (encodedSize < 0) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
				}
				return encodedSize;
			}
			if (encodedSize != 0 && mOutput != null) {
				try {
					mOutput.write(mMp3buffer, 0, encodedSize);
				}
				catch (IOException e) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
					}
					return -1;
				}
			}
		}
		return readSize;
	}

	class RecorderListenerImpl extends PcmRecorder.RecorderListener {
		
		@Override
		public void onRecordBegin() {

		}
		@Override
		public void onRecordEnd() {
			// Runs only after stop() or a failed start has cleared the flag; an end while it is
			// still true, as after pause(), leaves the file and encoder open for reStart().
			if (!mIsRecording) {
				// Writes the encoder's remaining output into the shared buffer before the file is
				// closed.
				int flushResult = SimpleLame.flush(mMp3buffer);
				if (flushResult < 0) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
					}
				}
				else {
					try {
						if (flushResult != 0 && mOutput != null) {
							mOutput.write(mMp3buffer, 0, flushResult);
						}
					}
					catch (Exception e) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
						}
					}
				}
				try {
					if (mOutput != null) {
						mOutput.close();
					}
				}
				catch (IOException e) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_ERROR_CLOSE_FILE);
					}
				}
				catch (Exception e) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_ERROR_CLOSE_FILE);
					}
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_REC_STOPPED);
				}

				// release
				if (mAudioRecord != null) {
					mAudioRecord.release();
					mAudioRecord = null;
				}
				// Torn down last; the next start() calls init again.
				SimpleLame.close();
				if (mMp3CompletionListener != null) {
					// Called after the file is closed, so the listener receives the path of a
					// complete file.
					mMp3CompletionListener.onCompletion(mFilePath);
				}
			}
		}

		@Override
		public void hasRecordData(short[] dataBuffer, int len) {
			recordAudio(dataBuffer, len, mOutput);
			
		}

		@Override
		public void hasRecordData(byte[] dataBuffer, int len) {
			
		}

	}

	/**
	 * Opens the file with MediaPlayer and returns whole seconds, truncated: 65432 ms gives 65. Any
	 * failure returns 0, and the player is released either way.
	 */
	public int getDuration() {
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(mFilePath);
			mp.prepare();
			mDuration = mp.getDuration();
			mDuration = mDuration / 1000;
			return mDuration;
		}
		catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			mp.release();
			System.gc();
		}
	}

	/**
	 * Clears the flag before stopping capture so the recorder's end callback takes the finalize
	 * path.
	 */
	public void stop() {
		// finish recording
		mIsRecording = false;
		mIsPause = false;
		if (mAudioRecord != null) {
			mAudioRecord.quitThread();
			mAudioRecord.stopRecording();
		}
	}

	/**
	 * Stops capture but leaves mIsRecording true, so the file and encoder stay open and reStart()
	 * continues the same MP3.
	 */
	public void pause() {
		mIsPause = true;
		if (mAudioRecord != null) {
			mAudioRecord.stopRecording();
		}
	}

	public void reStart() {
		mIsPause = false;
		if (mAudioRecord != null) {
			mAudioRecord.startRecording();
		}
	}

	public static boolean isRecording() {
		return mIsRecording;
	}

	public void setHandle(Handler handle) {
		mHandler = handle;
	}

	/**
	 * Stops recording, then deletes whatever file exists at mFilePath.
	 */
	public void cancel() {
		stop();
		File mp3file = new File(mFilePath);
		if (mp3file != null && mp3file.exists()) {
			mp3file.delete();
		}
	}

	public void setOnMp3CompletionListener(OnMp3CompletionListener listener) {
		mMp3CompletionListener = listener;
	}

}
