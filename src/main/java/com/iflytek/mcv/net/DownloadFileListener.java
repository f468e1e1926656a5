/*
 * Receives download callbacks from FileDownloader through one process-wide listener. A request for
 * the next block is forwarded to whichever handler MircoConnHandler.getInstance returns at that
 * moment. When a download finishes, the file path goes to the UI sink registered for its filetype
 * and is recorded in an in-memory map, which isDownloadedFile later checks.
 */
package com.iflytek.mcv.net;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.mcv.data.controller.ProxyDirector;
import com.iflytek.online.net.FileDownloader;
import com.iflytek.online.net.JSonParser;

import java.util.HashMap;
import java.util.Map;

public class DownloadFileListener implements FileDownloader.IDownloadLister{

	private static DownloadFileListener sUploadFileListener = null;
	public synchronized static DownloadFileListener instance(){
		if (sUploadFileListener == null){
			sUploadFileListener = new DownloadFileListener();
		}
		
		return sUploadFileListener;
	}
	
	private DownloadFileListener (){
	}
	
	@Override
	public void downloadNextBlock(String classid, String userid, String id, int offset) {
		
		MircoConnHandler.getInstance().sendDownload(classid, userid, id, offset);
	
	}

	@Override
	public void onUploadFinish(Param sock, JSonParser json, String id) {
		Log.i("debug","download onUploadFinish");
	}

	@Override
	public void onDownloadFinsh(Param sock, JSonParser json, int offset,
			String file) {
		
		if (sock != null) {
			String number = sock.getString(1);
			ManageLog.I("download finish", "user id " + number);
		}

		// json must be non-null here. An empty or missing filetype skips the UI hand-off, but the
		// file is still recorded as downloaded.
		String filetype = json.getParam("filetype");

		if (!TextUtils.isEmpty(filetype)) {
			IDownload_UI_Sink sink = ProxyDirector.getDirector().getPduUIHandler().getDownload_Sink(filetype);
			if(sink != null)
			sink.loadFile(file);

		}
		
		mFiles.put(file, 1);
		
	}

	private  Map<String, Integer> mFiles = new HashMap<String , Integer>();
	
	/**
	 * True only when prepareFile(name, userid) gives exactly the path string that onDownloadFinsh
	 * received. The map lives only in memory, so it starts empty again in a new process.
	 */
	public boolean isDownloadedFile(String name, String userid) {
		
		String file = FileDownloader.prepareFile(name, userid);
		
		return mFiles.containsKey(file) && (mFiles.get(file) == 1);
	}

	
	/**
	 * 下载UI回调接口，当文件下载完毕需要通知相关模块展示
	 **/
	public interface IDownload_UI_Sink {
		void loadFile(String path);
	}
	
	public static final String UTF_8 = "UTF-8";

	public static final String SCREENIMG = "screenimg";
	
}
