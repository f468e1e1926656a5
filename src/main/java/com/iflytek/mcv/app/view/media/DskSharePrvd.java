/*
 * Wraps a native desktop-share encoder behind the IVideoEncoder interface. open(width, ...)
 * records the frame size and lazily creates and starts a native instance. That instance's integer
 * handle keys a static map, so frames coming back from native code through the static onFrame
 * reach the right object and then its sink. encode hands bitmap pixels to the native instance,
 * close stops and releases it, and a handle of 0 marks the closed state throughout.
 */
package com.iflytek.mcv.app.view.media;

import com.iflytek.elpmobile.utils.ManageLog;

import java.util.HashMap;
import java.util.Map;

public class DskSharePrvd implements VideoUtils.IVideoEncoder {

	static {
		try {
			System.loadLibrary("dsks");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("WARNING: Could not load libVideoex.so");
		}
	}
	
	/**
	 * Handle-to-instance registry read by the static onFrame callback; entries are added in open()
	 * and removed in close().
	 */
	private static Map<Integer,DskSharePrvd> mMap = new HashMap<Integer,DskSharePrvd>();

	/**
	 * Native handle; 0 means no native instance exists, and encode, setOpenStream and close do
	 * nothing while it is 0.
	 */
	private int mHandler = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	
	private VideoUtils.IEncoder_Sink mSink = null;
	private boolean mIsOpen = false;
	
	private static native int jni_CreatePrvd();
	private static native int jni_StartPrvd(int handler);
	private static native int jni_ReleasePrvd(int handler);
	private static native int jni_StopPrvd(int handler);
	private static native int jni_Encode(int handler, int[] src, int size, int width, int height);
	private static native int jni_SetOpenStream(int handler, boolean open);
	
	@Override
	public void setSink(VideoUtils.IEncoder_Sink sink) {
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
		return mIsOpen;
	}

	@Override
	public void open(int width, int height, int framerate, int bitrate,
			int format) {	
		mWidth = width;
		mHeight = height;
		
		mIsOpen = true;
		
		open();
	}

	@Override
	public int encode(MediaProvider.EncodingData item) {
		int result = -1;
		
		MediaProvider.BitmapItem bitmap = item.bitmap;
		// Returns -1 without encoding when the item has no bitmap (camera byte-array items) or no
		// native instance exists; otherwise the stored size is overwritten with the bitmap's own
		// size.
		if (bitmap != null && mHandler != 0) {
			long tm = System.currentTimeMillis();
			mWidth = bitmap.width;
			mHeight = bitmap.height;
			jni_Encode(mHandler, bitmap.pixels, bitmap.pixelSize, bitmap.width, bitmap.height);
			// The screenshot sink is notified only after the native encode call has returned.
			item.sink.post();
			ManageLog.I("dsks","encode, tm: " + (System.currentTimeMillis() - tm));
			result = 0;
		}
		
		return result;
	}

	@Override
	public boolean getVFlip() {
		return false;
	}
	
	private boolean open() {
		// A second call keeps the existing handle and returns true; if native creation yields 0,
		// nothing is started or registered and false is returned.
		if (mHandler == 0) {
			mHandler = jni_CreatePrvd();
			if (mHandler != 0) {
				jni_StartPrvd(mHandler);
				mMap.put(mHandler, this);
			}
			
			return mHandler != 0;
		}
		
		return true;
	}

	@Override
	public void close() {
		if (mHandler != 0) {
			// The map entry is removed before stopping, so later native callbacks for this handle
			// find no instance and are ignored.
			mMap.remove(mHandler);
			
			jni_StopPrvd(mHandler);
			jni_ReleasePrvd(mHandler);
			mHandler = 0;
			
			mIsOpen = false;
		}
	}
	
	public void setOpenStream(boolean value) {
		if (mHandler != 0) {
			jni_SetOpenStream(mHandler, value);
		}
	}
	
	public void onFrame(byte[] buffer, int size, int width, int height) {
		if (mSink != null) {
			mSink.onFrame(this, buffer, size, width, height);
		}
	}
	// Dispatches a frame from native code to the provider registered for the handle
	public static void onFrame(int handler, byte[] buffer, int size, int width, int height) {
		DskSharePrvd prvd = mMap.get(handler);
		if (prvd != null) {
			prvd.onFrame(buffer, size, width, height);
		}
	}
}
