/*
 * Downloads audio files through ApiHttpClient and writes the whole response body to a given path,
 * reporting the result to a DownloadFileInterface. downloadAudioFile returns silently when the
 * device is offline or when the same URL is already being fetched. Otherwise it stops the upload
 * queue and then sends the request. _downloadUrl is that duplicate guard, and every callback path
 * clears it. downloadAudioVolley skips those checks and also deletes the target file when the
 * request fails. The manager is a lazily created singleton that holds the application context.
 */
package com.iflytek.speech.api;

import android.content.Context;

import com.iflytek.speech.common.MediaConstants;
import com.iflytek.speech.director.XAudioApplication;
import com.iflytek.speech.media.intef.DownloadFileInterface;
import com.iflytek.speech.utilities.NetUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class ApiHttpManager {
	public static final String KEY_URL = "url";
	public static final String KEY_RESPONSE_STATUSID = "status_id";
	public static final String KEY_RESPONSE_RESULT = "result";
	public static final String key_RESPONSE_ID = "id";
	public static final String KEY_RESPONSE_FEEDINFO = "feedInfo";
	public static final String KEY_RESPONSE_FILEINFOS = "fileInfos";
	private static ApiHttpManager _httpManager;
	private static final String NO_NET = "没有网络，请稍后重试";
	private ApiHttpClient _httpClient;
	private Context _context;
	public static final int TWEET_INIT = 0;
	public static final int TWEET_TIME_OUT = 1;
	static final String TAG = "ApiHttpManager";
	/**
	 * Holds the URL that downloadAudioFile is fetching; an empty string means no download is in
	 * flight.
	 */
	private String _downloadUrl = "";
	
	private ApiHttpManager() {
		_context = XAudioApplication.getInstance().getApplicationContext();
		_httpClient = ApiHttpClient.getInstance();
	}

	public static ApiHttpManager getManager() {
		if (null == _httpManager) {
			_httpManager = new ApiHttpManager();
		}
		return _httpManager;
	}
	
	String tweetContent = "";

	private boolean checkIsOffline(Context context) {
		// 网络不可用时返回 true
		if (!NetUtil.isNetOn(context)) {
			return true;
		}
		return false;
	}

	public void downloadAudioFile(String url,final String filePath,final DownloadFileInterface response) {
		// Both early returns fire no callback, so in these cases the caller gets neither onSuccess
		// nor onFailure.
		if(checkIsOffline(_context)) return;
		if(_downloadUrl.equals(url)) return;
		_downloadUrl = url;
		// Cancels the running upload and the upload queue in ApiUploadClient; downloads already
		// started are not touched.
		cancelTask(true);
		final File playfile = new File(MediaConstants.RECORD_DOWNLOAD_PATH);
		if(!playfile.exists()){
			playfile.mkdirs();
		}
		// The handler accepts only these content types; a response of any other type reaches
		// onFailure.
		String[] allowedTypes = new String[] {"application/octet-stream","text/html","audio/mpeg","audio/x-wav", "audio/x-ms-wma"};
		ApiHttpClient.getInstance().get(url, new BinaryHttpResponseHandler(allowedTypes)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) 
			{
				// Any earlier file at the path is removed so that only the new bytes remain.
				File downloadFile = new File(filePath);
				if(downloadFile.exists()){
					downloadFile.delete();
				}
				FileOutputStream output = null;  
	        	try 
	        	{  
	        		output = new FileOutputStream(downloadFile);
	        		output.write(binaryData);
	        		output.flush();
	        		
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Clearing the guard before reporting lets the caller retry the same URL at
					// once.
					_downloadUrl = "";
					response.onFailure("error");
					return;
				} catch (IOException e) {
					e.printStackTrace();
					_downloadUrl = "";
					response.onFailure("error");
					return;
				}
	        	finally
	        	{
	        		// The stream is closed on both the success and error paths; an error while
	        		// closing is only printed and does not change which callback fires.
	        		if(null !=output)
	        		{
	        			try {
							output.flush();
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
	        		}
	        	} 
	        	// Write errors report onFailure("error") and skip onSuccess.
	        	response.onSuccess(filePath);
	        	// The guard is cleared only after onSuccess returns, so a call for the same URL
	        	// made inside that callback is ignored.
	        	_downloadUrl = "";
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				// Covers HTTP errors, network errors and disallowed content types; the guard is
				// cleared and the Throwable's text is passed on.
				_downloadUrl = "";
				response.onFailure(error.toString());
			}
		});
	}
	
	/**
	 * Has no offline check, no duplicate guard and no upload cancel, so repeated calls for the
	 * same path each write to it when they finish.
	 */
	public synchronized void downloadAudioVolley(String url,final String filePath,final DownloadFileInterface downloadInterface){
		File playfile = new File(MediaConstants.RECORD_DOWNLOAD_PATH);
		if(!playfile.exists()){
			playfile.mkdirs();
		}
		// Captured once so that both callbacks act on the same path.
		final File downloadFile = new File(filePath);
		String[] allowedTypes = new String[] {"application/octet-stream","text/html","audio/mpeg","audio/x-wav", "audio/x-ms-wma"};
		ApiHttpClient.getInstance().get(url, new BinaryHttpResponseHandler(allowedTypes) 
		{
			 
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				if(downloadFile.exists()){
					downloadFile.delete();
				}
				FileOutputStream output = null;  
	        	try 
	        	{  
	        		output = new FileOutputStream(downloadFile);
	        		output.write(binaryData);
	        		output.flush();
	        		
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					downloadInterface.onFailure("error");
					return;
				} catch (IOException e) {
					e.printStackTrace();
					downloadInterface.onFailure("error");
					return;
				}
	        	finally
	        	{
	        		if(null !=output)
	        		{
	        			try {
							output.flush();
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
	        		}
	        	} 
	        	downloadInterface.onSuccess(filePath);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
                    byte[] binaryData, Throwable error) {
                // Unlike downloadAudioFile, a failed request also deletes any copy already at
                // filePath.
                if(downloadFile.exists()){
                	downloadFile.delete();
                }
                // With status 404, for example, the text starts with "error is 404; msg is ".
                downloadInterface.onFailure("error is "+statusCode +"; msg is "+ error.getMessage());
            }

		});
	}
	
	/**
	 * Affects only ApiUploadClient's current task and its queue.
	 */
	public void cancelTask(boolean isCancelRunning){
		ApiUploadClient.getClient().cancelTask(isCancelRunning);
	}
}
