/*
 * Process-wide singleton that keeps one storage broadcast receiver per Context in a map, guarded
 * by the instance lock. register creates a receiver that finishes the owning Activity when storage
 * is removed, badly removed or unmounted. unRegister takes the receiver out of the map and
 * unregisters it. Each register should be paired with an unRegister for the same Context, because
 * the map holds that Context until then.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 为每个窗口注册SD卡挂载/卸载广播；SD卡被拔出时结束该窗口
 */
public class SDCardBroadCastReceiverCenter {

	private static SDCardBroadCastReceiverCenter sInstance = null;

	private final Map<Context, BroadcastReceiver> mReceivers = new HashMap<Context, BroadcastReceiver>();

	public static synchronized SDCardBroadCastReceiverCenter getInstance() {
		if (sInstance == null) {
			sInstance = new SDCardBroadCastReceiverCenter();
		}
		return sInstance;
	}

	public synchronized void register(final Context context) {
		// A second register for the same context is ignored, so duplicate calls do not stack
		// receivers.
		if (context == null || mReceivers.containsKey(context)) {
			return;
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_MEDIA_REMOVED.equals(action)
						|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
						|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
					// Mount events also arrive here but do nothing; a context that is not an
					// Activity is never finished.
					if (context instanceof android.app.Activity) {
						((android.app.Activity) context).finish();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: data URI, and a filter without this scheme would not
		// match them.
		filter.addDataScheme("file");
		try {
			if (Build.VERSION.SDK_INT >= 33) {
				// 只接收系统广播，不对其他应用开放
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
			// Recorded only after registration succeeds, so unRegister after a failed register
			// does nothing.
			mReceivers.put(context, receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void unRegister(Context context) {
		BroadcastReceiver receiver = mReceivers.remove(context);
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
