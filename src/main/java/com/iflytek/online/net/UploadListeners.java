/*
 * Passes upload events to registered listeners in registration order, stopping at the first one
 * that returns true and so claims the event. Every public method apart from the constructor holds
 * the lock of the listener list, which also guards the map of per-listener timestamps. A timestamp
 * is refreshed when a listener registers or claims a data event, and removing any listener also
 * prunes entries that were not refreshed for more than a minute.
 */
package com.iflytek.online.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadListeners {
	/**
	 * Order of registration decides which listener is offered each event first.
	 */
	private List<WebsocketControl.IUploadFileListener> mUploadFileListeners = null;
	private Map<WebsocketControl.IUploadFileListener, UploadTime> mUploadTimes = null;

	public UploadListeners()
	{
		mUploadFileListeners = new ArrayList<WebsocketControl.IUploadFileListener> ();
		mUploadTimes = new HashMap<WebsocketControl.IUploadFileListener, UploadTime>();
	}

	public void clearUploadFileListeners() {
		synchronized (mUploadFileListeners) {
			mUploadFileListeners.clear();
			mUploadTimes.clear();
		}
	}
	public void setOnUploadFileListener(WebsocketControl.IUploadFileListener listener) {
		// Registering an existing listener does not add it twice but refreshes its timestamp.
		synchronized (mUploadFileListeners) {
			if( !mUploadFileListeners.contains(listener))
				mUploadFileListeners.add(listener);
			record(listener, 0);
		}
	}

	public void removeOnUploadLister(WebsocketControl.IUploadFileListener listener) {
		synchronized (mUploadFileListeners) {
			mUploadFileListeners.remove(listener);
			remove(listener);
		}
	}

	public void onSuccessUpload(String sid, String md5, String path, String url) {
		synchronized (mUploadFileListeners) {
			if (!mUploadFileListeners.isEmpty()) {
				for (int i = 0; i < mUploadFileListeners.size(); i++) {
					WebsocketControl.IUploadFileListener listener = mUploadFileListeners.get(i);
					// With three listeners where the second returns true, the third is never
					// called.
					boolean bRet = listener.onSuccess(sid, md5, path, url);
					if (bRet)
						break;
				}
			}
		}
	}

	public void onFailedUpload(String sid, String md5, String reson) {
		synchronized (mUploadFileListeners) {
			if (!mUploadFileListeners.isEmpty()) {
				for (int i = 0; i < mUploadFileListeners.size(); i++) {
					boolean bRet = mUploadFileListeners.get(i).onFailed(sid, md5, reson);
					if( bRet)
						break;
				}
			}
		}
	}

	public void onDataUpload(String sid, String md5, long current) {
		synchronized (mUploadFileListeners) {
			if (!mUploadFileListeners.isEmpty()) {
				for (int i = 0; i < mUploadFileListeners.size(); i++) {
					WebsocketControl.IUploadFileListener listener = mUploadFileListeners.get(i);
					boolean bRet = listener.onData(sid, md5, current);
					if( bRet) {
						// record refreshes only the time for an existing entry; the offset
						// argument is stored only when an entry is created.
						record(listener, 0);
						break;
					}
				}
			}
		}
	}

	public boolean onCancelUpload(String sid, String md5) {
		synchronized (mUploadFileListeners) {
			if (!mUploadFileListeners.isEmpty()) {
				for (int i = 0; i < mUploadFileListeners.size(); i++) {
					boolean bRet = mUploadFileListeners.get(i).onCancel(sid, md5);
					if( bRet) {
						// Returns true only when some listener claimed the cancel; with no
						// listeners it is false.
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Not synchronized itself; its callers already hold the list's lock.
	 */
	private void record(WebsocketControl.IUploadFileListener listener, long current) {
		if (!mUploadTimes.containsKey(listener)) {
			UploadTime ut = new UploadTime();
			ut.offset = current;
			ut.time = System.currentTimeMillis();
			mUploadTimes.put(listener, ut);
		}
		else {
			UploadTime ut = mUploadTimes.get(listener);
			ut.time = System.currentTimeMillis();
		}
	}

	private void remove(WebsocketControl.IUploadFileListener listener) {
		// 删除自己
		mUploadTimes.remove(listener);
		// 删除过时的
		Set<WebsocketControl.IUploadFileListener> lst = mUploadTimes.keySet();
		List<WebsocketControl.IUploadFileListener> removeListeners = null;

		// Stale keys are collected first and removed after the loop, since removing from the map
		// while iterating its key set would break the iterator.
		Iterator<WebsocketControl.IUploadFileListener> it = lst.iterator();
		while (it.hasNext()) {
			WebsocketControl.IUploadFileListener key = it.next();
			UploadTime ut = mUploadTimes.get(key);
			// 超过1分钟未更新进度则删除记录。
			if (System.currentTimeMillis() - ut.time > 60 * 1000) {
				if(removeListeners == null)
					removeListeners = new ArrayList<WebsocketControl.IUploadFileListener>(mUploadTimes.size());
				removeListeners.add(key);
			}
		}
		if(removeListeners != null) {
			for(int i = 0; i < removeListeners.size(); i++)
				mUploadTimes.remove(removeListeners.get(i));
		}
	}

	class UploadTime {
		long time = 0;
		long offset = 0;
	}
}
