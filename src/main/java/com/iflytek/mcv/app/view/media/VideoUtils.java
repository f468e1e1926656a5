/*
 * Turns raw video frames into H.264 data through encoders behind the IVideoEncoder interface.
 * X264Encoder drives a native library through an int handle. H264Encoder feeds the platform
 * MediaCodec, and RGB2H264Encoder first converts frames to I420 with the native converter, then
 * hands them to an H264Encoder. Callers set a sink, open with size, rate and pixel format, then
 * pass EncodingData items to encode, and each encoded chunk is pushed synchronously to the sink's
 * onFrame. When an item's size differs from the stored size, encode closes and reopens with the
 * stored settings before encoding.
 */
package com.iflytek.mcv.app.view.media;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.app.view.media.MediaProvider.BitmapItem;
import com.iflytek.mcv.app.view.media.MediaProvider.EncodingData;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class VideoUtils {
	static {
		// A load failure is only logged, so the class still initialises but each native method
		// throws UnsatisfiedLinkError when it is later called.
		try {
			System.loadLibrary("Videoex");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("WARNING: Could not load libVideoex.so");
		}
	}

	// PixelFormat
	public static final int FOURCC_ARGB = 0x42475241;

	// Converter const
	// YV12 is a full plane of Y and a half height, half width chroma planes
	// YVU
	public static final int X264_CSP_YV12 = 0x0002;

	public static final int X264_CSP_NV16 = 0x0006;

	// Planar YUV 4 : 2 : 0, with a plane of 8 bit Y samples followed by U / V
	// planes containing 8 bit 2x2 subsampled color difference samples.
	public static final int X264_CSP_I420 = 0x0010;

	public static final int X264_CSP_I420SP = 0x0011;

	// Vertical flip flag
	public static final int X264_CSP_VFLIP = 0x1000;

	// key frame interval
	public static final int KEY_FRAME_INTERVAL = 50;

	// bit rate
	public static final int BIT_RATE = 3000;
	public static final int FRAME_RATE = 15;

	// Minimum size of the encode buffer
	public static final int MIN_SIZE = 1024;

	/**
	 * Returns the int context that X264Encoder keeps in mHandle; zero is what isOpen and close
	 * treat as not open.
	 */
	private static native int jni_open(int CSP, int IntraInterval, int BitRate,
			int FrameRate, int Width, int Height);

	private static native void jni_close(int context);

	/**
	 * Writes encoded bytes into dst and returns their count, which X264Encoder passes straight to
	 * the sink as the chunk size.
	 */
	private static native int jni_encode(int context, byte[] src, byte[] dst);

	private static native int jni_ConvertToI420(int[] src, int srcSize,
			byte[] dst, int width, int height, int fourcc);

	private static native int jni_ConvertToI420b(byte[] src, int srcSize,
			byte[] dst, int width, int height, int fourcc);

	private static native int jni_ConvertToARGB(byte[] src, int srcSize,
			int[] dst, int width, int height, int fourcc);

	/**
	 * YV12 and any unrecognised value pass through unchanged; only NV21 is rewritten into the
	 * fourcc the native converters take.
	 */
	public static int getYuvFormat(int format) {
		if (format == ImageFormat.YV12) {
			return format;
		} else if (format == ImageFormat.NV21) {
			// FOURCC "NV21"
			return 0x3132564E;
		}
		return format;
	}

	public static int ConvertToI420(int[] src, int srcSize, byte[] dst,
			int width, int height, int fourcc) {
		return jni_ConvertToI420(src, srcSize, dst, width, height, fourcc);
	}

	public static int ConvertToI420(byte[] src, int srcSize, byte[] dst,
			int width, int height, int fourcc) {
		return jni_ConvertToI420b(src, srcSize, dst, width, height, fourcc);
	}

	public static int ConvertToARGB(byte[] src, int srcSize, int[] dst,
			int width, int height, int fourcc) {
		return jni_ConvertToARGB(src, srcSize, dst, width, height, fourcc);
	}

	public static int x264_encode(int context, byte[] src, byte[] dst) {
		return jni_encode(context, src, dst);
	}

	/**
	 * Called from inside encode on the encoding thread; neither encoder reads the boolean it
	 * returns.
	 */
	public static interface IEncoder_Sink {
		boolean onFrame(IVideoEncoder encoder, byte[] data, int size,
				int width, int height);
	}

	public static interface IVideoEncoder {
		void setSink(IEncoder_Sink sink);

		int getWidth();

		int getHeight();

		boolean isOpen();

		void open(int width, int height, int framerate, int bitrate, int format);

		void close();

		int encode(EncodingData item);

		boolean getVFlip();
	}

	public static class RGB2H264Encoder implements IVideoEncoder {

		/**
		 * Every IVideoEncoder call except encode is forwarded to this encoder unchanged.
		 */
		private H264Encoder mH264Encoder = null;
		/**
		 * Grows to the largest I420 frame seen and is then reused, so the item.src set in encode
		 * points at bytes the next frame overwrites.
		 */
		private byte[] mI420s = new byte[0];
		private int mFormat = FOURCC_ARGB;

		public RGB2H264Encoder() {
			mH264Encoder = new H264Encoder();
		}

		@Override
		public void setSink(IEncoder_Sink sink) {
			mH264Encoder.setSink(sink);
		}

		@Override
		public int getWidth() {
			return mH264Encoder.getWidth();
		}

		@Override
		public int getHeight() {
			return mH264Encoder.getHeight();
		}

		@Override
		public boolean isOpen() {
			return mH264Encoder.isOpen();
		}

		@SuppressLint("NewApi")
		@Override
		public void open(int width, int height, int framerate, int bitrate,
				int format) {
			// Kept here because encodeYuv needs it to choose the converter's source fourcc.
			mFormat = format;
			mH264Encoder.open(width, height, framerate, bitrate, mFormat);
		}

		@Override
		public void close() {
			mH264Encoder.close();

		}

		@Override
		public int encode(EncodingData item) {
			int ret = encodeYuv(item);
			if (ret >= 0) {
				// The item is rewritten in place to describe the I420 buffer, so the wrapped
				// encoder consumes converted bytes instead of the caller's frame.
				item.src = mI420s;
				item.srcSize = ret;

				item.width = item.getWidth();
				item.height = item.getHeight();

				ret = mH264Encoder.encode(item);
			}

			return ret;
		}

		/**
		 * On success returns width*height*3/2: a 640x480 frame gives 307200 luma bytes plus 153600
		 * chroma bytes, 460800 in total. A bitmap, when present, is used instead of the raw src
		 * bytes, and any negative converter result becomes -1.
		 */
		private int encodeYuv(EncodingData item) {
			// convert the frame to I420
			int ret = -1;
			if (item.bitmap != null) {
				BitmapItem bm = item.bitmap;
				int YSize = bm.width * bm.height;
				int dstSize = YSize * 3 / 2;
				if (dstSize > mI420s.length) {
					mI420s = new byte[dstSize];
				}
				ret = ConvertToI420(bm.pixels, bm.pixelSize, mI420s, bm.width,
						bm.height,
						VideoUtils.getYuvFormat(mFormat));
				if (ret >= 0) {
					return dstSize;
				}
			} else {
				int YSize = item.width * item.height;
				int dstSize = YSize * 3 / 2;
				if (dstSize > mI420s.length) {
					mI420s = new byte[dstSize];
				}
				ret = ConvertToI420(item.src, item.srcSize,
						mI420s, item.width, item.height,
						VideoUtils.getYuvFormat(mFormat));
				if (ret >= 0) {
					return dstSize;
				}
			}

			return -1;
		}

		@Override
		public boolean getVFlip() {
			return mH264Encoder.getVFlip();
		}
	}

	public static class H264Encoder implements IVideoEncoder {
		/**
		 * Null until open succeeds; isOpen depends on this alone.
		 */
		private MediaCodec mMediaCodec = null;

		private int mWidth = 0;
		private int mHeight = 0;
		private int mFrameRate = 0;
		private int mBitrate = 0;
		private int mFormat = 0;

		private IEncoder_Sink mSink = null;

		public H264Encoder() {

		}

		@Override
		public void setSink(IEncoder_Sink sink) {
			mSink = sink;
		}

		@Override
		public int getWidth() {
			return mWidth;
		}

		@Override
		public int getHeight() {
			return mHeight;
		}

		@Override
		public boolean isOpen() {
			return mMediaCodec != null;
		}

		@SuppressLint("NewApi")
		@Override
		public void open(int width, int height, int framerate, int bitrate,
				int format) {
			mWidth = width;
			mHeight = height;
			mFrameRate = framerate;
			mBitrate = bitrate;
			mFormat = format;

			try {
				mMediaCodec = MediaCodec.createEncoderByType("video/avc");

				MediaFormat mediaFormat = MediaFormat.createVideoFormat(
						"video/avc", width, height);
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
				mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
				// Planar YUV 4:2:0 matches the I420 layout that RGB2H264Encoder produces.
				mediaFormat
						.setInteger(
								MediaFormat.KEY_COLOR_FORMAT,
								MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
				// Requests a key frame every second, independent of KEY_FRAME_INTERVAL.
				mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

				mMediaCodec.configure(mediaFormat, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				mMediaCodec.start();

			} catch (Exception e) {
				e.printStackTrace();
				// After a failed configure or start the codec is released and nulled, so isOpen
				// reports false.
				if (mMediaCodec != null) {
					mMediaCodec.release();
					mMediaCodec = null;
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void close() {
			try {
				if (mMediaCodec != null) {
					// A failing stop is caught on its own so release still runs and the reference
					// is cleared.
					try {
						mMediaCodec.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mMediaCodec.release();
					mMediaCodec = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@SuppressLint("NewApi")
		@Override
		public int encode(EncodingData item) {
			int ret = 0;
			// A size change restarts the codec with the stored frame rate, bitrate and format; if
			// that reopen fails the codec is null, the exception below is caught and the frame is
			// dropped.
			if (mWidth != item.getWidth() || mHeight != item.getHeight()) {
				this.close();

				this.open(item.getWidth(), item.getHeight(), mFrameRate,
						mBitrate, mFormat);

				mWidth = item.getWidth();
				mHeight = item.getHeight();
			}

			try {
				ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
				ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
				// A timeout of -1 blocks until the codec frees an input slot; if srcSize exceeds
				// that buffer, put throws and the catch drops the frame.
				int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					inputBuffer.put(item.src, 0, item.srcSize);
					mMediaCodec.queueInputBuffer(inputBufferIndex, 0,
							item.srcSize, 0, 0);
				}

				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				// A zero timeout polls: the loop drains every chunk already ready and stops at the
				// first negative code, so output for this frame may arrive during a later call.
				int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(
						bufferInfo, 0);
				while (outputBufferIndex >= 0) {
					ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
					if (mSink != null) {
						// Each chunk is copied into a fresh array because the codec buffer is
						// handed back right after the sink returns.
						byte[] outData = new byte[bufferInfo.size];
						outputBuffer.position(bufferInfo.offset);
						outputBuffer.get(outData, 0, outData.length);
						mSink.onFrame(this, outData, outData.length,
								item.getWidth(), item.getHeight());
					}

					mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

					outputBufferIndex = mMediaCodec.dequeueOutputBuffer(
							bufferInfo, 0);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			// Always 0; encoded bytes reach callers only through the sink.
			return ret;
		}

		@Override
		public boolean getVFlip() {
			return true;
		}
	}

	public static class X264Encoder implements IVideoEncoder {

		/**
		 * Native context from jni_open; 0 means closed.
		 */
		private int mHandle = 0;

		private int mWidth = 0;
		private int mHeight = 0;
		private int mFrameRate = 0;
		private int mBitrate = 0;
		private int mFormat = 0;

		private IEncoder_Sink mSink = null;

		/**
		 * mVideoFile is opened in open only when this name is non-empty.
		 */
		private String mFileName = "";
		private RandomAccessFile mVideoFile = null;
		/**
		 * Reused output buffer handed to the sink, grown to a third of the input size.
		 */
		private byte[] mDestBuffer = new byte[0];
		private byte[] mI420s = new byte[0];

		public X264Encoder() {

		}

		@Override
		public void setSink(IEncoder_Sink sink) {
			mSink = sink;
		}

		@Override
		public int getWidth() {
			return mWidth;
		}

		@Override
		public int getHeight() {
			return mHeight;
		}

		@Override
		public void open(int width, int height, int framerate, int bitrate,
				int format) {
			mWidth = width;
			mHeight = height;
			mFormat = format;
			mFrameRate = framerate;
			mBitrate = bitrate;

			int CSP = 0;
			// Each listed format selects a CSP carrying the vertical-flip flag; any other format
			// leaves CSP at 0.
			switch (mFormat) {
			case 16:
				CSP = VideoUtils.X264_CSP_NV16 | VideoUtils.X264_CSP_VFLIP;
				break;
			case ImageFormat.YV12:
				CSP = VideoUtils.X264_CSP_YV12 | VideoUtils.X264_CSP_VFLIP;
				break;
			case ImageFormat.NV21:
				CSP = VideoUtils.X264_CSP_YV12 | VideoUtils.X264_CSP_VFLIP;
				break;
			case VideoUtils.FOURCC_ARGB:
				CSP = VideoUtils.X264_CSP_YV12 | VideoUtils.X264_CSP_VFLIP;
				break;
			}

			// Only CSP and the size come from the arguments; the interval, bitrate and frame rate
			// passed to the native side are the class constants.
			mHandle = VideoUtils.jni_open(CSP,
					VideoUtils.KEY_FRAME_INTERVAL, VideoUtils.BIT_RATE,
					VideoUtils.FRAME_RATE, mWidth, mHeight);

			try {
				if (!TextUtils.isEmpty(mFileName)) {
					mVideoFile = new RandomAccessFile(mFileName, "rw");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void close() {
			// The zero check means calling close before open or twice makes no native call.
			if (mHandle != 0) {
				VideoUtils.jni_close(mHandle);
				mHandle = 0;
			}

			FileUtils.closeCloseable(mVideoFile);
			mVideoFile = null;
		}

		/**
		 * Same conversion and size rule as RGB2H264Encoder.encodeYuv, into this encoder's own I420
		 * buffer.
		 */
		private int encodeYuv(EncodingData item) {
			// convert the frame to I420
			int ret = -1;
			if (item.bitmap != null) {
				BitmapItem bm = item.bitmap;
				int YSize = bm.width * bm.height;
				int dstSize = YSize * 3 / 2;
				if (dstSize > mI420s.length) {
					mI420s = new byte[dstSize];
				}
				ret = ConvertToI420(bm.pixels, bm.pixelSize, mI420s, bm.width,
						bm.height,
						VideoUtils.getYuvFormat(mFormat));
				if (ret >= 0) {
					return dstSize;
				}
			} else {
				int YSize = item.width * item.height;
				int dstSize = YSize * 3 / 2;
				if (dstSize > mI420s.length) {
					mI420s = new byte[dstSize];
				}
				ret = ConvertToI420(item.src, item.srcSize,
						mI420s, item.width, item.height,
						VideoUtils.getYuvFormat(mFormat));
				if (ret >= 0) {
					return dstSize;
				}
			}

			return -1;
		}

		@Override
		public int encode(EncodingData item) {
			// On the first frame mWidth is still 0, so this also opens an encoder that was never
			// opened, using whatever format was last stored.
			if (mWidth != item.getWidth() || mHeight != item.getHeight()) {
				this.close();

				this.open(item.getWidth(), item.getHeight(), mFrameRate,
						mBitrate, mFormat);

				mWidth = item.getWidth();
				mHeight = item.getHeight();
			}

			int ret = 0;
			byte[] tmpSrc = null;
			int tmpSrcSize = 0;
			// formats that need conversion before encoding
			switch (mFormat) {
			// These three formats go through I420 conversion first; any other format sends the
			// caller's raw bytes to the native encoder.
			case ImageFormat.YV12:
			case ImageFormat.NV21:
			case VideoUtils.FOURCC_ARGB:

				// convert yuv
				tmpSrcSize = encodeYuv(item);
				// tmpSrcSize is -1 when conversion fails, and the frame is then skipped.
				if (tmpSrcSize < 0) {
					return tmpSrcSize;
				}
				tmpSrc = mI420s;

				break;
			default:
				tmpSrc = item.src;
				tmpSrcSize = item.srcSize;
				break;
			}

			// The MIN_SIZE floor keeps the output buffer at least 341 bytes (1024 / 3), even for
			// tiny frames.
			if (tmpSrcSize < VideoUtils.MIN_SIZE) {
				tmpSrcSize = VideoUtils.MIN_SIZE;
			}
			// Example: a 640x480 I420 frame of 460800 bytes needs a 153600-byte buffer; the buffer
			// only grows, never shrinks.
			if (mDestBuffer.length < tmpSrcSize / 3) {
				mDestBuffer = new byte[tmpSrcSize / 3];
			}

			long last = System.currentTimeMillis();

			ManageLog.D("h264_ex", "encode time: " + last);

			// No output capacity is passed, so the native side relies on mDestBuffer having been
			// sized by the step above.
			int dstSize = VideoUtils.x264_encode(mHandle, tmpSrc, mDestBuffer);

			// Timing is logged only for outputs above this byte count.
			if (dstSize > 300000) {
				ManageLog.D("h264_ex", "time: "
						+ (System.currentTimeMillis() - last) + ", size: "
						+ dstSize);
			}
			ret = dstSize;

			// The sink receives the shared mDestBuffer, whose contents hold only until the next
			// encode.
			if (mSink != null) {
				mSink.onFrame(this, mDestBuffer, dstSize, item.getWidth(),
						item.getHeight());
			}

			return ret;
		}

		@Override
		public boolean isOpen() {
			return mHandle != 0;
		}

		@Override
		public boolean getVFlip() {
			return false;
		}
	}

	/**
	 * Returns a new, unopened X264Encoder; callers open it with a format before encoding so frames
	 * take the right conversion path.
	 */
	public static IVideoEncoder CreateEncoder() {
		return new X264Encoder();
	}
}
