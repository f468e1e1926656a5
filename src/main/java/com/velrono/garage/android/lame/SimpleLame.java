/*
 * Stands in for the JNI wrapper of the native LAME MP3 encoder (libmp3lame.so), which is not among
 * this project's sources and no registry serves for Android. The calls keep their contract
 * (init before encoding, a return value >= 0 is the number of MP3 bytes written into the output
 * buffer, negative is an error), but no MP3 frames are produced: every encode and flush writes 0
 * bytes, so a recording comes out as an empty file.
 */
package com.velrono.garage.android.lame;

public class SimpleLame {

	private static boolean sInitialized = false;

	/**
	 * @param inSamplerate  输入采样率
	 * @param outChannel    声道数
	 * @param outSamplerate 输出采样率
	 * @param outBitrate    码率(kbps)
	 */
	public static synchronized void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
		sInitialized = true;
	}

	/**
	 * 编码16位PCM样本
	 *
	 * @return 写入mp3buf的字节数，未初始化时为-1
	 */
	public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
		return sInitialized ? 0 : -1;
	}

	/**
	 * 编码小端16位PCM字节
	 *
	 * @return 写入mp3buf的字节数，未初始化时为-1
	 */
	public static synchronized int encodeByte(byte[] bufferLeft, byte[] bufferRight, int bytes, byte[] mp3buf) {
		return sInitialized ? 0 : -1;
	}

	/**
	 * 输出编码器中剩余的帧
	 *
	 * @return 写入mp3buf的字节数，未初始化时为-1
	 */
	public static synchronized int flush(byte[] mp3buf) {
		return sInitialized ? 0 : -1;
	}

	public static synchronized void close() {
		sInitialized = false;
	}
}
