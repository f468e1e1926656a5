/*
 * Manages media streams over the Mirco connection and a background encoding queue. Capture code
 * pushes bitmaps or camera bytes into MideaEncoderService, which throttles them, keeps at most one
 * waiting item and encodes on its own thread while pooling pixel buffers in BitmapItem. Per-action
 * stream state lives in MediaInfos, indexed by action and by server-assigned stream id.
 * sendOpenVideoStream requests a stream, Execute routes server messages that assign ids or open
 * and close streams, and sendVideoData prefixes encoded data with a small header. Remote open and
 * close notices are remembered by stream id to suppress duplicate notifications.
 */
package com.iflytek.mcv.app.view.media;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.pdu.IMsgExecuter;
import com.iflytek.online.net.WebsocketControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaProvider implements IMsgExecuter {

	public static final String VIDEO_TAG = "video";
	public static final String DESKTOP_TAG = "desktop";

	public static final String MJPEG = "mjpg";
	public static final String H264 = "h264";

	/**
	 * clearDirty drops the oldest items until fewer than this remain, so with 1 each push replaces
	 * whatever frame was still waiting.
	 */
	public static final int MAX_CACHE_SIZE = 1;
	/**
	 * Shared pool of pixel buffers, created lazily in create() and guarded by the BitmapItem class
	 * lock.
	 */
	private static List<BitmapItem> sBitmapItems = null;
	
	/**
	 * StreamIndex stays empty until the server assigns an id; OpenedStream is set when an open is
	 * confirmed and cleared by sendCloseStream.
	 */
	public class MediaInfo {
		
		private String Action = "";
		private String Media = "";
		private String StreamIndex = "";
		private int Width = 0;
		private int Height = 0;
		private boolean OpenedStream = false;
		private int FrameIndex = 0;

		public MediaInfo(String action, String media) {
			super();
			this.Action = action;
			this.Media = media;
		}
		
		public void setMedia(String media) {
			Media = media;
		}

		/**
		 * sendVideoData uses this tag as is for the short header, and plus one for the header that
		 * also carries dimensions.
		 */
		public byte getVideoTag() {
			return (byte)0xb4;
		}

		public boolean isOpen() {
			return OpenedStream;
		}

		public void open() {
			this.OpenedStream = true;
		}

		public void close() {
			this.OpenedStream = false;
		}

		public String getStreamId() {
			return StreamIndex;
		}
	}
	
	public interface IVideoService_Sink {
		public boolean pushData(IMediaService_Client client, Bitmap bm, VideoUtils.IVideoEncoder encoder, ScreenShotHelper.IScreenShot_Sink sink);
		public boolean pushData(IMediaService_Client client, byte[] data, VideoUtils.IVideoEncoder encoder, Camera.Size size);
		public boolean startService(IMediaService_Client client);
		public boolean stopService(IMediaService_Client client);
	}
	
	public interface IMediaService_Client {
		public IVideoService_Sink getVideoService();
	}
	
	public static class EncodingData {
		public int index = 0;
		public VideoUtils.IVideoEncoder encoder = null;
		public byte[] src;
		public int srcSize;
		public BitmapItem bitmap = null;
		public int width = 0;
		public int height = 0;
		public ScreenShotHelper.IScreenShot_Sink sink = null;

		public EncodingData(int index, VideoUtils.IVideoEncoder encoder, byte[] src, int srcSize, int w, int h) {
			this.encoder = encoder;
			this.src = src;
			this.index = index;
			this.srcSize = srcSize;
			this.width = w;
			this.height = h;
		}
		
		/**
		 * The bitmap's pixels are copied into a pooled BitmapItem right here, so the Bitmap need
		 * not stay valid once this constructor returns.
		 */
		public EncodingData(int index, VideoUtils.IVideoEncoder encoder, Bitmap bm, ScreenShotHelper.IScreenShot_Sink sink) {
			this.encoder = encoder;
			this.index = index;
			this.width = bm.getWidth();
			this.height = bm.getHeight();
			this.bitmap = BitmapItem.create(bm);
			this.sink = sink;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
	
	public static class BitmapItem {
		public int[] pixels = null;
		public int pixelSize = 0;
		public int width = 0;
		public int height = 0;
		
		private BitmapItem(){
			
		}
		
		/**
		 * Takes a buffer from the pool when one exists and reallocates its array only if width or
		 * height changed; otherwise it allocates a new item. Pixels are then copied with a stride
		 * equal to the width. Example: a pooled 1280x720 item reused for a 1920x1080 bitmap gets a
		 * new 2073600-int array.
		 */
		public static synchronized BitmapItem create(Bitmap bm) {
			if (sBitmapItems == null) {
				sBitmapItems = new ArrayList<BitmapItem>(4);
			}
			if(sBitmapItems.isEmpty()) {
				BitmapItem item = new BitmapItem();
				item.clone(bm);
				bm.getPixels(item.pixels, 0, item.width, 0, 0, item.width, item.height);
				return item;
			} else {
				BitmapItem result = sBitmapItems.remove(0);
				if (!result.isSame(bm)) {
					result.clone(bm);
				}
				bm.getPixels(result.pixels, 0, result.width, 0, 0, result.width, result.height);
				return result;
			}
		}
		
		public void recycle() {
			synchronized (BitmapItem.class) {
				// The pool holds at most five buffers; any beyond that are left to the garbage
				// collector.
				if (sBitmapItems.size() < 5) {
					sBitmapItems.add(this);
				}
			}
		}
		
		private boolean isSame(Bitmap bm) {
			return width == bm.getWidth() && height == bm.getHeight();
		}
		
		private void clone(Bitmap bm) {
			width = bm.getWidth();
			height = bm.getHeight();
			pixelSize = bm.getWidth() * bm.getHeight();
			pixels = new int[pixelSize];
		}
	}

	public static class MideaEncoderService implements Runnable,
			IVideoService_Sink {

		/**
		 * Despite the name, this is the minimum gap in milliseconds between accepted frames;
		 * startService sets it to 1000/15 = 66.
		 */
		private int mFps = 50;
		private long mLastTime = 0;
		private long mFirstTime = 0;
		private int mEvalFrameCount = 0;
		private int mFrameCount = 0;
		private boolean mIsClosed = false;
		private boolean mAliveThread = false;
		private List<EncodingData> mDatas = new ArrayList<EncodingData>();
		private List<IMediaService_Client> mClients = new ArrayList<IMediaService_Client>();
		private Thread mThread = null;

		private MideaEncoderService() {
		}

		@Override
		public boolean startService(IMediaService_Client client) {
			// If the worker is already running, the client is only added; otherwise counters and
			// timestamps are reset and a new worker thread is started.
			if (mAliveThread) {
				addServiceClient(client);
			} else {
				mFrameCount = 0;
				mEvalFrameCount = 0;
				mFirstTime = 0;
				mLastTime = 0;
				mFps = 1000 / 15;
				mAliveThread = true;
				mIsClosed = false;
				
				mThread = new Thread(this, "MideaEncoderServiceThrd");
				mThread.start();
				addServiceClient(client);
			}
			return true;
		}

		@Override
		public boolean stopService(IMediaService_Client client) {
			removeServiceClient(client);
			// The thread is stopped only after the last client is removed. Clearing mAliveThread
			// ends the run loop; the call then waits 100 ms and joins for up to 1 s if run has not
			// yet set mIsClosed. Always returns false.
			if (mAliveThread) {
				if (isEmptyClient()) {
					mAliveThread = false;
					try {
						Thread.sleep(100);
						if (!mIsClosed) {
							mThread.join(1000);
							mThread = null;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}

		@Override
		public boolean pushData(IMediaService_Client client, Bitmap bm,
				VideoUtils.IVideoEncoder encoder, ScreenShotHelper.IScreenShot_Sink sink) {
			EncodingData item;
			// Any waiting item is evicted before the new one is built, so a fresh frame replaces
			// one that was not encoded in time.
			clearDirty();
			item = new EncodingData(0, encoder, bm, sink);
			return push(item);
		}
		
		@Override
		public boolean pushData(IMediaService_Client client, byte[] data, VideoUtils.IVideoEncoder encoder, Camera.Size size) {
			EncodingData item;
			clearDirty();
			item = new EncodingData(0, encoder, data, data.length, size.width, size.height);
			return push(item);
		}
		
		private void addServiceClient(IMediaService_Client client) {
			if (client != null) {
				mClients.add(client);
			}
		}

		private void removeServiceClient(IMediaService_Client client) {
			if (client != null) {
				mClients.remove(client);
			}
		}

		private boolean isEmptyClient() {
			return mClients.isEmpty();
		}

		@Override
		public void run() {
			EncodingData item;
			// Encodes one item per pass and returns its pixel buffer to the pool; the loop sleeps
			// 1 ms only when the queue is empty, to avoid spinning.
			while (mAliveThread) {
				item = pop();
				if (item != null) {
					item.encoder.encode(item);
					if(item.bitmap != null){
						item.bitmap.recycle();
					}
				}

				if (isEmpty()) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Lets stopService skip the join once the loop has already finished.
			mIsClosed = true;
		}

		public boolean isEmpty() {
			return mDatas.isEmpty();
		}

		private void clearDirty() {
			EncodingData item;
			synchronized (mDatas) {
				while (mDatas.size() >= MAX_CACHE_SIZE) {
					item = mDatas.remove(0);
					// Dropped items return their pixel buffers to the pool.
					if(item != null && item.bitmap != null){
						item.bitmap.recycle();
					}
				}
			}
		}
		
		private EncodingData pop() {
			EncodingData result = null;
			synchronized (mDatas) {
				result = mDatas.isEmpty() ? null : mDatas.get(0);
				if (result != null) {
					mDatas.remove(0);
				}
			}
			return result;
		}

		/**
		 * Throttles by wall-clock time: a frame arriving less than mFps ms after the last accepted
		 * one is dropped and its buffer recycled. Example with mFps 66: after a frame accepted at
		 * t=1000, one at 1040 gives remain 40 and is dropped, while one at 1070 gives 70 and is
		 * queued with the next index. On the first call both timestamps are set to now, so remain
		 * is 0 and that first frame is dropped.
		 */
		private boolean push(EncodingData item) {
			boolean result = false;
			long curr_time = System.currentTimeMillis();
			if(mFirstTime == 0) {
				mFirstTime = curr_time;
				mLastTime = curr_time;
			}
			long remain = (curr_time - mLastTime);
			if (remain < mFps) {
				if(item.bitmap != null){
					item.bitmap.recycle();
				}
				ManageLog.D("h264_ex", "push, remove, curr_time: " + curr_time + ", FrameCount: " + mFirstTime);
			} else {
				synchronized (mDatas) {
					mEvalFrameCount += 1;
					item.index = ++mFrameCount;
					mDatas.add(item);
				}
				mLastTime = curr_time;
				
				result = true;
			}
			return result;
		}
	}

	/**
	 * Stream state looked up by action name or by stream id.
	 */
	private MediaInfos mMedias = new MediaInfos();
	/**
	 * Ids of streams whose remote open or close was already received; they suppress the matching
	 * local notifyOpenStream or notifyCloseStream call.
	 */
	private Set<String> mNotifyOpenIds = new HashSet<String>();
	private Set<String> mNotifyCloseIds = new HashSet<String>();
	private MideaEncoderService mMideaEncoderService = null;
	private IMediaReceive_Sink mReceive_Sink = null;

	public MideaEncoderService createMideaEncoderService() {
		if (mMideaEncoderService == null) {
			mMideaEncoderService = new MideaEncoderService();
		}
		return mMideaEncoderService;
	}

	private String getStreamName(String action) {
		// The stream name is the class id and the action joined by a dot.
		return MircoConnHandler.getInstance().getClsId() + "." + action;
	}

	public boolean aliveMirco() {
		return MircoConnHandler.getInstance().isMircoAlive();
	}

	public boolean isOpenStream(String action) {
		return MircoConnHandler.getInstance().isMircoAlive()
				&& mMedias.containsKey(action) ? mMedias.get(action).isOpen()
				: false;
	}

	public void notifyClose(String action) {
		if (mMedias.containsKey(action)) {
			// The close notice is skipped if the remote side already reported closing this stream
			// id, but the tab switch is sent either way.
			if (!mNotifyCloseIds.contains(mMedias.get(action).getStreamId())) {
				MircoConnHandler.getInstance().notifyCloseStream(getStreamName(action),
						mMedias.get(action).getStreamId());
			}
			MircoConnHandler.getInstance().sendSwitchtab(MircoConnHandler.TAB_MCV);
		}
	}

	public void close(String action) {
		if (mMedias.containsKey(action)) {
			// Requests the close by stream id, then forgets the action; removing an unknown action
			// has no effect.
			MircoConnHandler.getInstance().sendCloseStream(mMedias.get(action)
					.getStreamId());
		}
		mMedias.remove(action);
	}
	
	public void sendVideoData(String action, byte[] data, int datasize) {
		if (mMedias.containsKey(action)) {
			MediaInfo item = mMedias.get(action);
			byte[] head;
			// Screen-shot (mjpg) frames go without a header. Other frames get 4 bytes: the tag,
			// then the size as 24-bit big-endian. Example: datasize 70000 (0x011170) gives tag,
			// 0x01, 0x11, 0x70.
			if (action.equals(ScreenShotHelper.ACTION_SCREEN_SHOT)) {
				head = new byte[0];
			} else {
				head = new byte[]{
					item.getVideoTag(),
					(byte)(datasize>>16), 
					(byte)(datasize>>8),
					(byte) datasize
				};
			}
			MircoConnHandler.getInstance().sendStream(item.getStreamId(), head, head.length, data, datasize);
			item.FrameIndex++;
		}
	}
	
	public void sendVideoData(String action, byte[] data, int destSize, int width, int height) {
		if (mMedias.containsKey(action)) {
			MediaInfo item = mMedias.get(action);
			// A change in frame size sends a tab switch and updates the stored size before the
			// header is built.
			if(item.Width != width || item.Height != height) {
				MircoConnHandler.getInstance().sendSwitchtab("2");
				item.Width = width;
				item.Height = height;
			}
			byte[] head;
			if (action.equals(ScreenShotHelper.ACTION_SCREEN_SHOT)) {
				head = new byte[0];
			} else {
				// 8-byte header: tag plus one, the size as 24-bit big-endian, then width and
				// height as 16-bit big-endian. Example: 1280x720 gives 0x05 0x00 then 0x02 0xD0.
				head = new byte[]{
					(byte) (item.getVideoTag()+1),
					(byte)(destSize>>16),
					(byte)(destSize>>8),
					(byte) destSize,
					(byte)(width>>8),
					(byte)width,
					(byte)(height>>8),
					(byte)height
				};
			}
			MircoConnHandler.getInstance().sendStream(item.getStreamId(), head, head.length, data, destSize);
			item.FrameIndex++;
		}
	}
	
	public void sendRawStream(String action, byte[] head, int headSize,
			byte[] data, int datasize) {
		if (mMedias.containsKey(action)) {
			MediaInfo item = mMedias.get(action);
			MircoConnHandler.getInstance().sendStream(item.getStreamId(), head,
					headSize, data, datasize);
		}
	}

	private String getMediaString(String action) {
		return action.equals(ScreenShotHelper.ACTION_SCREEN_SHOT) ? MJPEG : H264;
	}

	public void sendOpenVideoStream(int width, int height, String action,
			String dataExtra, boolean vflip) {
		// Does nothing while the connection is down. The tab switch is sent only for a newly seen
		// action. The JSON page carries protocol, media, size, action and extra data, with vf
		// added only for a flipped source. The stream id arrives later through Execute.
		if (MircoConnHandler.getInstance().isMircoAlive()) {
			boolean isnew_item = false;
			MediaInfo item = null;
			if (!mMedias.containsKey(action)) {
				item = new MediaInfo(action, getMediaString(action));
				mMedias.put(action, item);
				isnew_item = true;
			} else {
				item = mMedias.get(action);
				item.setMedia(getMediaString(action));
			}

			JSONObject page = new JSONObject();
			try {
				page.put("p", "tcp");
				page.put("m", item.Media);
				page.put("w", width);
				page.put("h", height);
				page.put("a", action);
				page.put("d", dataExtra);
				if (vflip) {
					page.put("vf", "1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			item.Width = width;
			item.Height = height;
			if (isnew_item) {
				MircoConnHandler.getInstance().sendSwitchtab("2");
			}
			MircoConnHandler.getInstance().sendOpenStream(getStreamName(action),
					MircoGlobalVariables.getUserToken(), page.toString(), false);
		}
	}

	public void sendCloseStream(String action) {
		// Only a stream confirmed open is closed: it is marked closed locally before the request
		// goes out, and its entry stays in mMedias.
		if (mMedias.containsKey(action) && mMedias.get(action).isOpen()) {
			mMedias.get(action).close();
			MircoConnHandler.getInstance().sendCloseStream(mMedias.get(action).getStreamId());
		}
	}

	public void setReceiveSink(IMediaReceive_Sink sink) {
		mReceive_Sink = sink;
	}

	public static interface IMediaReceive_Sink {
		public void onSendStream(WebsocketControl.IMsgSender sender, Param pdu);

		public void onGetStream(WebsocketControl.IMsgSender sender, Param pdu);

		public void onCloseStream(WebsocketControl.IMsgSender sender,Param pdu);

		public void onOpenNotifyStream(WebsocketControl.IMsgSender sender,Param pdu);

		public void onCloseNotifyStream(WebsocketControl.IMsgSender sender,Param pdu);
	}

	@Override
	public boolean Execute(WebsocketControl.IMsgSender sender, Param pdu) {
		String ext="";
		String action=pdu.getMethod();
		if(action.equals("chat.onsub_send")) {
			JSONObject stream = null;
	    	String body = pdu.getString(4);
	    	stream = pdu.getJson(body);
	    	if(stream != null)
	    		ext = stream.optString("sortid");
		}
		
		if(action.equals("chat.on_os")){//open stream result
			executeOpenSteam(pdu);
		}else if(ext.equals("openstream")) {//remote open stream
			executeOpenNotifyStream(sender,pdu);
		}else if(ext.equals("closestream")) {//remote close stream
			executeCloseNotifyStream(sender,pdu);
		}else if(action.equals("chat.on_cs")) {//local close stream
			executeCloseStream(sender,pdu);
		}else if(action.equals("chat.on_gs")){//get stream
			executeGetStream(sender,pdu);
		}else if(action.equals("chat.ss")){//push stream
			executeSendStream(sender,pdu);
		}else{
			return false;
		}
		return true;
	}

	private void executeOpenSteam(Param pdu) {
		pdu.getString(0);
		String data = pdu.getString(3);
		// Field 2 equal to "0" counts as a successful open; field 1 holds the stream id and field
		// 3 JSON with the a and d keys read by notifyOpenStream.
		if(pdu.getString(2).equals("0")) {
			String streamid = pdu.getString(1);
			if(!mNotifyOpenIds.contains(streamid)) {
				notifyOpenStream(data,streamid);
			}
		}
	}

	private void executeOpenNotifyStream(WebsocketControl.IMsgSender sender, Param pdu) {
		if (mReceive_Sink != null) {
			mReceive_Sink.onOpenNotifyStream(sender, pdu);
		}
		String body = pdu.getString(4);
		JSONObject json = pdu.getJson(body);
		if(json != null){
			json.optString("streamName");
			String streamId = json.optString("streamId");
			// Recording the id makes a later open result for the same id skip notifyOpenStream.
			mNotifyOpenIds.add(streamId);
		}
	}

	private void executeCloseNotifyStream(WebsocketControl.IMsgSender sender, Param pdu) {
		if (mReceive_Sink != null) {
			mReceive_Sink.onCloseNotifyStream(sender, pdu);
		}
		String body = pdu.getString(4);
		JSONObject json = pdu.getJson(body);
		if(json != null){
			json.optString("streamName");
			String streamId = json.optString("streamId");
			// A stream id works here because MediaInfos.remove falls back to its id index.
			mMedias.remove(streamId);
			mNotifyCloseIds.add(streamId);
		}
	}
	
	private void executeCloseStream(WebsocketControl.IMsgSender sender, Param pdu) {
		if (mReceive_Sink != null) {
			mReceive_Sink.onCloseStream(sender, pdu);
		}
		String id = pdu.getString(1);
		mMedias.remove(id);
	}
	
	private void executeGetStream(WebsocketControl.IMsgSender sender, Param pdu) {
		if (mReceive_Sink != null) {
			mReceive_Sink.onGetStream(sender, pdu);
		}
		String body = pdu.getString(1);//{scriptdata}
    	JSONObject stream = pdu.getJson(body);//{scriptdata}
    	if(stream != null){
    		// An action not yet known locally is registered with the m, w and h values from the
    		// body; the stream id from field 2 is then bound to it.
    		String action = stream.optString("a");
    		if(action!=null) {
    			MediaInfo item = mMedias.get(action);
    			if(item == null) {
    				String media = stream.optString("m");
    				item = new MediaInfo(action,media);
	    			item.Width = StringUtils.parseInt(stream.optString("w"));
	    			item.Height = StringUtils.parseInt(stream.optString("h"));
	    			mMedias.put(action, item);
    			}
    			String id = pdu.getString(2);//streamid
				mMedias.setStreamId(action, id);
    		}
    	}
	}
	
	private void executeSendStream(WebsocketControl.IMsgSender sender, Param pdu) {
		if (mReceive_Sink != null) {
			mReceive_Sink.onSendStream(sender, pdu);
		}
	}
	
	private void notifyOpenStream(String data,String streamId) {
		try {
			JSONObject json = new JSONObject(data);
			String action = json.optString("a") == null ? "" : json.optString("a");
			String dataExtra = json.optString("d") == null ? "" : json.optString("d");
			// Only known actions are updated: the id is bound, the open notification is sent
			// unless the stream was already open, and the entry is then marked open.
			if(mMedias.containsKey(action)) {
				mMedias.setStreamId(action, streamId);
				if(!mMedias.get(action).isOpen()) {
					MircoConnHandler.getInstance().notifyOpenStream(mMedias.get(action).getStreamId(),
							MircoGlobalVariables.getUserToken() ,action, dataExtra);
				}
				mMedias.get(action).open();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two indexes over the same MediaInfo objects, one by action and one by stream id. containsKey
	 * checks only the action index, while get and remove fall back to the id index, so either key
	 * works for them.
	 */
	public class MediaInfos {

		private Map<String, MediaInfo> mMedias = new HashMap<String, MediaInfo>();
		private Map<String, MediaInfo> mIds = new HashMap<String, MediaInfo>();

		public boolean containsKey(String action) {
			return mMedias.containsKey(action);
		}

		public MediaInfo get(String action) {
			MediaInfo item = mMedias.get(action);
			if (item == null) {
				item = mIds.get(action);
			}
			return item;
		}

		public void remove(String action) {
			MediaInfo item = mMedias.get(action);
			if (item == null) {
				item = mIds.get(action);
			}
			if (item != null) {
				// Both maps are cleared using the item's own action and id, whichever key was
				// passed in.
				mMedias.remove(item.Action);
				mIds.remove(item.StreamIndex);
			}
		}

		public void put(String action, MediaInfo item) {
			mMedias.put(action, item);
		}

		public void setStreamId(String action, String id) {
			MediaInfo item = mMedias.get(action);
			if (item != null) {
				// The old id mapping is dropped before rebinding, so an item has a single id
				// entry; an unknown action is ignored.
				mIds.remove(item.getStreamId());
				item.StreamIndex = id;
				mIds.put(id, item);
			}
		}
	}
}
