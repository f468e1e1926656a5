/*
 * Loads a recording from a local file on an AsyncTask. It uses JsonFileReader when origin is 2 and
 * BinaryReader otherwise, then reports the parse result to the listener on the UI thread. Nothing
 * is downloaded. The getters delegate to the same reader chosen by origin, so their data is valid
 * once the listener reports success.
 */
package com.iflytek.mcv.player.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.iflytek.mcv.data.io.BinaryReader;
import com.iflytek.mcv.data.io.IFileReader;
import com.iflytek.mcv.data.io.JsonFileReader;
import com.iflytek.mcv.player.loader.PlayerFactory.IMcvLoader;
import com.iflytek.mcv.player.loader.PlayerFactory.OnLoadFinishListener;
import com.iflytek.mcv.record.RecorderUtils;

import java.util.ArrayList;
import java.util.Map;

public class LocalLoader implements IMcvLoader
{
	private Context mContext = null;
	private Handler mHandler = null;
	private String mRecordFilePath = null;
	private String mRecordHeadImage = null;
	private String mRecordName = null;
	private BinaryReader mBinaryReader = new BinaryReader();
	private JsonFileReader mJsonReader = new JsonFileReader();
	private OnLoadFinishListener mOnLoadFinishListener = null;
	private int mOrigin = 1;

	public LocalLoader(Context context, Handler handl, int origin)
	{
		mContext = context;
		mHandler = handl;
		mOrigin = origin;
	}

	/**
	 * Each call starts a new task; the listener set last receives the result.
	 */
	public void startload(String path, OnLoadFinishListener listener)
	{
		mRecordFilePath = path;
		mOnLoadFinishListener = listener;
		new LoadTask().execute();
	}

	/**
	 * Because onPostExecute reads the field when it runs, a listener set before the task ends
	 * receives that task's result.
	 */
	public void setOnLoadFinishListener(OnLoadFinishListener listener)
	{
		mOnLoadFinishListener = listener;
	}
	private class LoadTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// The file at mRecordFilePath is parsed on a background thread.
			if (2 == mOrigin)
			{
				return mJsonReader.load(mRecordFilePath);
			} else
			{
				return mBinaryReader.load(mRecordFilePath);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// With no listener set, the result is dropped.
			if (mOnLoadFinishListener != null)
				mOnLoadFinishListener.onFinish(LocalLoader.this,mRecordFilePath, result);
		}
	}
	
	/**
	 * Never assigned in this class, so it returns null; the same holds for getRecordHeadImageName.
	 */
	public String getRecordName()
	{
		return mRecordName;
	}

	public String getRecordHeadImageName()
	{
		return mRecordHeadImage;
	}

	/**
	 * Uses the same origin test as doInBackground, so it returns data from the reader that was
	 * loaded.
	 */
	@Override
	public ArrayList<RecorderUtils.RecordTrackItem> getRecordTracks(){
		return (2 == mOrigin) ? mJsonReader.getRecordTracks() : mBinaryReader.getRecordTracks();
	}

	@Override
	public ArrayList<RecorderUtils.RecordItem> getRecords(){
		return (2 == mOrigin) ? mJsonReader.getRecords() : mBinaryReader.getRecords();
	}

	@Override
	public Map<Long, IFileReader.SrcFrameInfo> getSrcMap(){
		return (2 == mOrigin) ? mJsonReader.getSrcMap() : mBinaryReader.getSrcMap();
	}

	@Override
	public Map<Long, IFileReader.PlayFrameIndex> getPlayMap(){
		return (2 == mOrigin) ? mJsonReader.getPlayMap() : mBinaryReader.getPlayMap();
	}
}
