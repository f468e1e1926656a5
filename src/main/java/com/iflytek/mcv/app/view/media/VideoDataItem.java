/*
 * Parcelable message for one step of a chunked video transfer, with a command that selects which
 * fields travel. START carries the action, size and total byte count; SEND carries the action and
 * a byte slice; STOP carries only the action. writeToParcel and the Parcel constructor must keep
 * the same field order for each command.
 */
package com.iflytek.mcv.app.view.media;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDataItem implements Parcelable {
	
	public static final int START_STREAM = 0;
	public static final int SEND_STREAM = 1;
	public static final int STOP_STREAM = 2;
	
	private int mCommand = START_STREAM;	
	private String mAction = "";
	private int mWidth = 0;
	private int mHeight = 0;
	private byte[] mBuffer = null;
	private int mOffset = 0;
	private int mBufferSize = 0;
	
	public VideoDataItem(int cmd){
		mCommand = cmd;		
	}
	
	/**
	 * Reads fields in the order writeToParcel wrote them; an unknown command leaves the defaults.
	 */
	public VideoDataItem(Parcel dest){
		mCommand = dest.readInt();
		switch( mCommand ){
		case START_STREAM:
			mAction = dest.readString();
			mWidth = dest.readInt();
			mHeight = dest.readInt();
			mBufferSize = dest.readInt();
			break;
		case SEND_STREAM:
			mAction = dest.readString();
			mOffset = dest.readInt();
			// The size written before the array is read first to allocate it; readByteArray then
			// consumes the array's own length prefix and bytes.
			mBuffer = new byte[dest.readInt()];
			dest.readByteArray(mBuffer);
			mBufferSize = mBuffer != null ? mBuffer.length : 0;
			break;
		case STOP_STREAM:
			mAction = dest.readString();
			break;
		default:
			break;
		}
	}
	
	public int getCommand(){
		return mCommand;
	}
	
	public void setAction(String value){
		mAction = value;
	}
	public void setBufferSize(int size){
		mBufferSize = size;
	}
	/**
	 * Keeps a reference, not a copy; only the bytes from offset for size are written to the
	 * parcel.
	 */
	public void setBuffer(byte[] buffer, int offset, int size){
		mBuffer = buffer;
		mOffset = offset;
		mBufferSize = size;
	}
	public void setSize(int w, int h){
		mWidth = w;
		mHeight = h;
	}
	
	public String getAction(){
		return mAction;
	}
	
	public byte[] getBuffer(){
		return mBuffer;
	}
	public int getOffset(){
		return mOffset;
	}
	public int getBufferSize(){
		return mBufferSize;
	}
	public int getWidth(){
		return mWidth;
	}
	public int getHeight(){
		return mHeight;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each case writes the command first, so the reader can pick the matching field order.
		switch( mCommand ){
		case START_STREAM:
			dest.writeInt(mCommand);
			dest.writeString(mAction);
			dest.writeInt(mWidth);
			dest.writeInt(mHeight);
			dest.writeInt(mBufferSize);
			break;
		case SEND_STREAM:
			dest.writeInt(mCommand);
			dest.writeString(mAction);
			dest.writeInt(mOffset);
			dest.writeInt(mBufferSize);
			dest.writeByteArray(mBuffer, mOffset, mBufferSize);
			break;
		case STOP_STREAM:
			dest.writeInt(mCommand);
			dest.writeString(mAction);
			break;
		default:
			break;
		}
	}
	public static final Parcelable.Creator<VideoDataItem> CREATOR = new Parcelable.Creator<VideoDataItem>(){
		@Override
		public VideoDataItem createFromParcel(Parcel source) {
			return new VideoDataItem(source);
		}
		@Override
		public VideoDataItem[] newArray(int size) {
			return new VideoDataItem[size];
		}
	};
}
