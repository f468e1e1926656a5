/*
 * Keeps a first-in, first-out queue for each type of pending H5 sync work (whiteboard, image and
 * slide navigation) in one map that is guarded by its own monitor. Callers queue work with either
 * pushTask and take the oldest item of a type with isSentTask; onFinish then hands that item's
 * page to its listener. Next and prev requests share the goto-slide queue through getTask. A 200
 * ms grace period keeps a freshly queued slide jump from being dropped by a later push or counted
 * as finished by isEmpty.
 */
package com.iflytek.mcv.app.view.base;

import android.annotation.SuppressLint;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.recorder.ImportedLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class H5SyncTask {
	
	public static final int H5_SYNC_TASK_WHITEBORAD = 0;
	public static final int H5_SYNC_TASK_IMAGE = 1;
	public static final int H5_SYNC_TASK_GOTOSLIDE = 2;
	public static final int H5_SYNC_TASK_NEXT = 12;
	public static final int H5_SYNC_TASK_PREV = 22;
	
	/**
	 * Age in milliseconds below which a queued item counts as too fresh to drop; it is compared
	 * against SyncTaskItem.time.
	 */
	public static final int TIME_WAIT_EXECUTE = 200;
	
	public interface IH5SyncTask {
		void onExecute();
	}
	
	/**
	 * Holds one queue per mapped task type, created lazily. The map itself is the lock for every
	 * access, and getItem and the methods ending in _i expect the caller to already hold it.
	 */
	public Map<Integer, ArrayList<SyncTaskItem>> mTasks = null;
	
	public H5SyncTask() {
		mTasks = new HashMap<Integer, ArrayList<SyncTaskItem>>();
	}
	
	public void pushTask(SyncTaskItem item) {
		synchronized (mTasks) {
			/*
			 * 先移除最前一个 Goto 任务
			 */
			remove_i(H5_SYNC_TASK_GOTOSLIDE);
			// The removal above runs before the append, so a push of any type discards the oldest
			// goto item once it is at least 200 ms old. A goto pushed within 200 ms of the
			// previous one queues behind it instead.
			if (!mTasks.containsKey(item.getItemType())) {
				mTasks.put(item.getItemType(), new ArrayList<SyncTaskItem>());
			}
			ArrayList<SyncTaskItem> lst = mTasks.get(item.getItemType());
			lst.add(item);
			
			if (item.pageInfo != null) {
				ManageLog.I("slideChange", "add page: " + item.pageInfo.getPageNo() + ", src: " + item.src + ", isSent: " + item.isSent);
			}
		}
	}
	
	private SyncTaskItem popTask(int task) {
		SyncTaskItem item = null;
		// Maps next and prev to the goto queue before the lookup; returns null when that type has
		// no queue or the queue is empty.
		task = getTask(task);
		
		synchronized (mTasks) {
			if (mTasks.containsKey(task)) {
				ArrayList<SyncTaskItem> lst = mTasks.get(task); 
				if (!lst.isEmpty()) {
					item = lst.remove(0);
				}
			}
		}
		
		return item;
	}
	
	/**
	 * A null item, or an item with no listener, is a no-op.
	 */
	public void onFinish(SyncTaskItem item) {
		if (item != null && null != item.listener) {
			item.listener.onFinish(item.pageInfo);
		}
	}
	
	public void remove(int task) {
		synchronized (mTasks) {
			remove_i(task);
		}
	}
	
	private void remove_i(int task) {
		/*
		 * 只移除最前一个任务
		 */
		task = getTask(task);
		
		// Example: an item queued at t=1000 and checked at t=1150 is 150 ms old, which is under
		// 200, so it goes back to the head; checked at t=1250 it is discarded.
		ArrayList<SyncTaskItem> lst = getItem(task);
		if (lst != null && !lst.isEmpty()) {
			SyncTaskItem item = lst.remove(0);
			/*
			 * 如果时间没到， 则还原
			 */
			if (System.currentTimeMillis() - item.time < TIME_WAIT_EXECUTE) {
				lst.add(0, item);	
			} else {
				if (item.pageInfo != null) {
					ManageLog.I("slideChange", "remove page: " + item.pageInfo.getPageNo() + ", src: " + item.src + ", isSent: " + item.isSent);
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
	private boolean isEmpty_i() {
		// Returns true only when the goto queue holds at most one item that is at least 200 ms old
		// (or holds none) and every other queue is empty. A goto queue of two or more items falls
		// through to canEmpty and gives false.
		boolean canEmpty = false;
		
		/*
		 * Goto 中最多只可保留一个
		 */
		boolean gotoIsEmpty = false;
		ArrayList<SyncTaskItem> lst = getItem(H5_SYNC_TASK_GOTOSLIDE);
		if (lst == null || lst.isEmpty()) {
			gotoIsEmpty = true;
		}
		if (lst == null || lst.size() <= 1) {
			if (!gotoIsEmpty) {
				SyncTaskItem item = lst.get(0);
				if (System.currentTimeMillis() - item.time < TIME_WAIT_EXECUTE) {
					return false;
				}
			}
			for (Integer type : mTasks.keySet()) {
				if (type != H5_SYNC_TASK_GOTOSLIDE) {
					ArrayList<SyncTaskItem> itmes = mTasks.get(type);
					if (!itmes.isEmpty()) {
						return false;
					}
				}
			}
			return true;
		}
		
		return canEmpty;
	}
	
	/**
	 * Lookup without locking; returns null when no queue exists yet for the type.
	 */
	private ArrayList<SyncTaskItem> getItem(int type) {
		if (!mTasks.containsKey(type)) {
			return null;
		}
		return mTasks.get(type);
	}

	/**
	 * Removes and returns the oldest item of the mapped type, or null when there is none.
	 */
	public SyncTaskItem isSentTask(int task) {
		synchronized (mTasks) {
			return popTask(task);
		}
	}
	
	public boolean isEmpty() {
		synchronized (mTasks) {
			return isEmpty_i();
		}
	}
	
	/**
	 * Empties the mapped queue, creating it first if absent, so later lookups find an empty list
	 * rather than null.
	 */
	public void clearTask(int task) {
		task = getTask(task);
		
		synchronized (mTasks) {
			if (!mTasks.containsKey(task)) {
				mTasks.put(task, new ArrayList<SyncTaskItem>());
			}
			
			ArrayList<SyncTaskItem> lst = mTasks.get(task);
			lst.clear();
		}
	}
	
	public void pushTask(int task, PageInfo pageInfo
			, ImportedLoader.IHttpLoaderListener l, boolean isSent) {
		
		// type chooses the item class, while the raw task is stored on the item so next and prev
		// stay distinguishable; for example task 12 maps to type 2 and yields a GotoSlideItem
		// whose src is next.
		int type = getTask(task);
		SyncTaskItem item = null;
		
		switch (type) {
		case H5_SYNC_TASK_WHITEBORAD:
			item = new WhiteBoardItem(task, pageInfo, l);
			item.src = PageInfo.PAGE_TYPE.WHITEBOARD.name();
			break;
		case H5_SYNC_TASK_IMAGE:
			item = new ImageItem(task, pageInfo, l);
			item.src = PageInfo.PAGE_TYPE.PDF_IMAGE.name();
			break;
		case H5_SYNC_TASK_GOTOSLIDE:
			item = new GotoSlideItem(task, pageInfo, l);
			
			if (H5_SYNC_TASK_NEXT == task) {
				item.src = "next";
			} else if (H5_SYNC_TASK_PREV == task) {
				item.src = "prev";
			} else {
				item.src = "gotoslide";
			}
			break;
		default:
			// Task codes that map to no queue type, such as 5, queue nothing.
			return;
		}
		item.isSent = isSent;
		pushTask(item);
	}
	
	/**
	 * Only 12 and 22 are remapped, both to 2; every other code passes through unchanged.
	 */
	private int getTask(int task) {
		switch (task) {
		case H5_SYNC_TASK_NEXT:
		case H5_SYNC_TASK_PREV:
			task = H5_SYNC_TASK_GOTOSLIDE;
			break;
		default:
		}
		
		return task;
	}
	
	/**
	 * A non-static inner class, so items are created through an H5SyncTask instance. time is
	 * stamped at construction and drives the 200 ms grace check.
	 */
	abstract class SyncTaskItem {
		public int task = -1;
		@SuppressWarnings("unused")
		public String src = "";
		public long time = 0;
		@SuppressWarnings("unused")
		public boolean isSent = false;
		public ImportedLoader.IHttpLoaderListener listener = null;
		public PageInfo pageInfo = null;
		
		public SyncTaskItem(int task, PageInfo pageInfo, ImportedLoader.IHttpLoaderListener l) {
			this.task = task;
			this.listener = l;
			this.pageInfo = pageInfo;
			this.time = System.currentTimeMillis();
		}
		/**
		 * Queue key for the item, which is independent of the raw task code.
		 */
		public abstract int getItemType();
	}
	
	class WhiteBoardItem extends SyncTaskItem {

		public WhiteBoardItem(int task, PageInfo pageInfo
				, ImportedLoader.IHttpLoaderListener l) {
			super(task, pageInfo, l);
		}
		
		@Override
		public int getItemType() {
			return H5_SYNC_TASK_WHITEBORAD;
		}
	}
	
	class ImageItem extends SyncTaskItem {

		public ImageItem(int task, PageInfo pageInfo
				, ImportedLoader.IHttpLoaderListener l) {
			super(task, pageInfo, l);
		}
		
		@Override
		public int getItemType() {
			return H5_SYNC_TASK_IMAGE;
		}
	}
	
	class GotoSlideItem extends SyncTaskItem {

		public GotoSlideItem(int task, PageInfo pageInfo
				, ImportedLoader.IHttpLoaderListener l) {
			super(task, pageInfo, l);
		}
		
		@Override
		public int getItemType() {
			return H5_SYNC_TASK_GOTOSLIDE;
		}
	}
}
