/*
 * Holds the one process-wide IMircoConnHandler that callers reach through getInstance, and defines
 * that interface plus a default that does nothing. Until setMircoConnHandler installs another
 * implementation, getInstance lazily creates a MircoConnHandlerProxy, so calls made before a real
 * handler exists run without error and send nothing. Passing null to setMircoConnHandler makes the
 * next getInstance create a fresh proxy. The interface extends ISocketChannelHandler, so every
 * handler must also supply connect and disConnect.
 */
package com.iflytek.mcv.net;

import android.content.Context;
import android.graphics.PointF;

import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.online.net.BatchUpload;

import java.io.File;

import org.json.JSONObject;

public class MircoConnHandler {
	/**
	 * Public and not final, so its value can be reassigned from outside this class.
	 */
	public static String TAB_MCV = "0";
	
	/**
	 * The shared handler; it is null only before the first getInstance call or after
	 * setMircoConnHandler(null).
	 */
	private static IMircoConnHandler sMeetHandler  = null;
	
	
	/**
	 * Creates the proxy on first use only when no handler has been set; a handler set earlier is
	 * returned as it is.
	 */
	public static IMircoConnHandler getInstance() {
		if (sMeetHandler == null){
			sMeetHandler = new MircoConnHandlerProxy();
		}
		
		return sMeetHandler;
	}

	/**
	 * Replaces the handler for all later getInstance calls, while references obtained earlier
	 * still point at the old object.
	 */
	public static void setMircoConnHandler(IMircoConnHandler handler){
		sMeetHandler = handler;
	}
	
	
	/**
	 * The contract every handler implements. Overrides may rename parameters, as the proxy below
	 * does, so an argument's meaning follows its position in these declarations, not its name in
	 * an override.
	 */
	public interface IMircoConnHandler extends ISocketChannelHandler{

		boolean isMircoAlive();
		
		void sendChat(String str, JSONObject message, String from, String sBroadcast);
	
		void sendPlayCastContent(String cmd, String user, String course);
		
		void sendStream(String streamIndex, byte[] head, int headSize, byte[] body, int bodySize);
		
		void sendCloseStream(String streamName);
		
		void sendKill(String quit, String number);
		
		void sendOpenStream(String chat, String number, String course, boolean share);
		
		void sendUploadFinish(String msg, String name, String course, String number, String msg1, String msg2, String role, boolean flag, String user);
		
		void sendUploadStart(String session, int num, String user);
		
		void sendMediaContent(String code, int move, int id_seq, int page_count);
		
		void sendSwitchtab(String tab);
		
		void sendCloseContent(String course, String user, String role);
		
		void sendPlayContent(String course, int number, String user, String role);
		
		void sendPauseContent(String course, int number, String user, String role);
		
		void sendOpenContent(String code, String course, String user, String role, int time);
		
		void sendPptContent(String cmd, ImportedFileInfo page_info, String course, String user, int ini_section, int page_count);
		
		void setContentSize(int width, int height);
		
		void sendPrevOrNextPageContent(int prev, String src, int page, int next, String course);
		
		void sendInsertWhiteboardContent(String flag, int type, int page_selector);
		
		void sendInsertPageContent(String str, int pagenum, int page_sel, String src, String src_src);
		
		void sendSubclear();
		
		void sendClearPageDatasCommand(String cmd);
		
		void sendPenclearContent(String page, int max_sel, int br_id);
		
		void sendSizeContent(String code, int type, int num);
		
		void sendPenContent(String code, int width, int page_index, int height, int pos, int major, int minor, int id, boolean num);
		
		void sendEraserContent(String code, int width, int page_index, int height, int pos, int major, int minor, int id, boolean num);
		
		void sendPenshowContent(String id, int pos, int type, int major);
		
		void sendHandscaleContent(String code, int width, int pos, float scalex, float scaley, float minor, int major, int id, boolean num);
		
		void sendLaserContent(String code, int pagenum, int br_id, String src, int page_sel, int num);
		
		void sendCurrentPresenterCommand(String mqttId, String chairman);
		
		/**
		 * The proxy returns null here, so callers must handle a null sink.
		 */
		DownloadFileListener getDownloadSink();
		
		void reset();
		
		void notifyCloseStream(String course, String record_id);
		
		void notifyOpenStream(String type, String name, String course, String rolepart);
		
		void sendDownload(String chat, String number, String classId, int offset);
		
		/**
		 * There are two overloads: one takes a File array, the other a pair of strings. In the
		 * proxy only the array form has a body.
		 */
		void sendBatchUpload(Context context, File[] files, String number, BatchUpload.BatchUploadCallBack cb);
		
		void sendBatchUpload(Context context, String tag, String course, String number, BatchUpload.BatchUploadCallBack cb);
		
		/**
		 * In the proxy no point is stored, so getPointFsNum stays 0 after any addPointFs call.
		 */
		void clearPointFs();
		
		void addPointFs(int id_seq, PointF point_down);
		
		int getPointFsNum();
		
		int getCurrentPage();
		
		String getClsId();
	}
	
	/**
	 * A null-object default. Every void method except the File-array sendBatchUpload does nothing,
	 * isMircoAlive reports false, the counts and the current page are 0, getDownloadSink is null
	 * and getClsId is the empty string.
	 */
	public static class MircoConnHandlerProxy implements IMircoConnHandler{

		@Override
		public void disConnect() {
		}

		@Override
		public void connect() {
		}

		@Override
		public boolean isMircoAlive() {
			// Always false, so any liveness check sees the proxy as disconnected.
			return false;
		}

		@Override
		public void sendChat(String from, JSONObject topic, String sortid,String role) {
		}

		@Override
		public void sendStream(String streamIndex, byte[] head, int headSize, byte[] body,
				int bodySize) {
		}
		
		@Override
		public void sendCloseStream(String msg) {
		}

		@Override
		public void sendKill(String id, String extra) {
		}

		@Override
		public void sendOpenStream(String data, String page, String build,
				boolean isMine) {
		}

		@Override
		public void sendUploadFinish(String name, String origin, String role,
				String real, String ext, String user_id, String orgin_file_path, boolean total, String sort) {
		}

		@Override
		public void sendUploadStart(String name, int  user_name, String user_id) {
		}

		@Override
		public void sendMediaContent(String mImportedFileInfo, int sDis,
				int currentAnimation, int page) {
		}
		@Override
		public void sendSwitchtab(String info) {

		}
		@Override
		public void sendCloseContent(String livestreamid, String classid, String userid) {

		}

		@Override
		public void sendPlayContent(String livestreamid, int duration,
				String classid, String userid) {
		}

		@Override
		public void sendPauseContent(String livestreamid, int duration,
				String classid, String userid) {

		}

		@Override
		public void sendOpenContent(String type, String url, String title,String userid, int persent) {
		}

		@Override
		public void sendPptContent(String f, ImportedFileInfo ini_val,
				String sImportedFileInfo, String sort, int sDis, int page_count) {

		}

		@Override
		public void setContentSize(int rotation,int height) {
		}

		@Override
		public void sendPrevOrNextPageContent(int mImportedFileInfo, String sDis, int currentAnimation, int page,
				String player) {
		}

		@Override
		public void sendInsertWhiteboardContent(String beside, int last, int page) {

		}

		@Override
		public void sendInsertPageContent(String name, int animation, int page, String classid, String role) {

		}

		@Override
		public void sendSubclear() {

		}

		@Override
		public void sendClearPageDatasCommand(String classid) {

		}

		@Override
		public void sendPenclearContent(String colorIndex, int widthIndex, int page) {

		}

		@Override
		public void sendSizeContent(String num, int name, int data) {

		}

		@Override
		public void sendPenContent(String page, int width, int height, int index, int startX, int startY,
				int endX, int endY, boolean notify) {

		}

		@Override
		public void sendEraserContent(String page, int width, int height, int index, int startX, int startY, 
				int endX, int endY, boolean notify) {

		}

		@Override
		public void sendPenshowContent(String classid, int index, int height, int page) {

		}

		
		@Override
		public void sendHandscaleContent(String number, int id_seq, int max_seq, float point_x, float point_y, float width, int height, int orientation, boolean notify){
		}

		@Override
		public void sendLaserContent(String page, int height, int index, String user, int startX, int startY) {

		}

		@Override
		public void sendCurrentPresenterCommand(String receiver, String sort) {

		}

		
		@Override
		public DownloadFileListener getDownloadSink() {
			return null;
		}

		@Override
		public void reset() {
		}

		@Override
		public void notifyCloseStream(String activity, String userid) {
		}

		@Override
		public void notifyOpenStream(String role, String dr, String sdr,
				String data) {
		}

		@Override
		public void sendPlayCastContent(String activity, String rid,
				String sort) {
		}

		/**
		 * Block requests routed here from DownloadFileListener.downloadNextBlock are dropped, so
		 * no further block is asked for while the proxy is installed.
		 */
		@Override
		public void sendDownload(String chat, String classid, String userid, int searchType) {
		}

		@Override
		public void sendBatchUpload(Context activity, File[] listFiles,
				String command_TYPE,
			BatchUpload.BatchUploadCallBack call) {
			// Reports completion at once with 0 and null, so a caller waiting on the callback
			// still receives it; a null callback is skipped.
			if (call != null){
				call.onAllFinish(0, null);
			}
		}

		/**
		 * Unlike the File-array overload, this one never invokes the callback.
		 */
		@Override
		public void sendBatchUpload(Context activity, String md5File, String srcPath,
				String command_TYPE,
				BatchUpload.BatchUploadCallBack call) {

		}

		@Override
		public void clearPointFs() {
		}

		@Override
		public void addPointFs(int index, PointF point) {
		}

		@Override
		public int getPointFsNum() {
			return 0;
		}

		@Override
		public int getCurrentPage() {
			return 0;
		}

		@Override
		public String getClsId() {
			// Returns the empty string rather than null, so callers can use the result without a
			// null check.
			return "";
		}


	}
	
	public static final int sendLaserCount = 20;
	public static final int sendStrokeCount = 100;
	

}
