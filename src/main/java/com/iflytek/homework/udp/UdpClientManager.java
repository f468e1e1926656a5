package com.iflytek.homework.udp;

import android.content.Context;

import com.iflytek.udp.event.ChatBaseEventImpl;
import com.iflytek.udp.event.ChatTransDataEventImpl;
import com.iflytek.udp.event.MessageQoSEventImpl;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;

/**
 * 
 * Udp客户端管理: points the IM core at the server address fetched at login and registers this
 * app's login, data and QoS listeners with it, once until resetInitFlag.
 * 
 */
public class UdpClientManager {

	/** Server address and port, set from the socket-address request before initMobileIMSDK. */
	public static String serverIp = "";
	public static int serverPort = 0;

	private static UdpClientManager sInstance = null;

	private final Context mContext;
	private boolean mInit = false;

	private final ChatBaseEventImpl mBaseEventListener = new ChatBaseEventImpl();
	private final ChatTransDataEventImpl mTransDataListener = new ChatTransDataEventImpl();
	private final MessageQoSEventImpl mMessageQoSListener = new MessageQoSEventImpl();

	private UdpClientManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UdpClientManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UdpClientManager(context);
		}
		return sInstance;
	}

	/**
	 * Configures and starts the IM core with the current server address and this manager's
	 * listeners. Does nothing when already initialised.
	 */
	public synchronized void initMobileIMSDK() {
		if (mInit) {
			return;
		}
		ConfigEntity.serverIP = serverIp;
		ConfigEntity.serverUDPPort = serverPort;
		ClientCoreSDK.getInstance().init(mContext);
		ClientCoreSDK.getInstance().setChatBaseEvent(mBaseEventListener);
		ClientCoreSDK.getInstance().setChatTransDataEvent(mTransDataListener);
		ClientCoreSDK.getInstance().setMessageQoSEvent(mMessageQoSListener);
		mInit = true;
	}

	/**
	 * Releases the IM core, so the next initMobileIMSDK starts it again (for example with a new
	 * server address).
	 */
	public synchronized void resetInitFlag() {
		if (mInit) {
			ClientCoreSDK.getInstance().release();
		}
		mInit = false;
	}

	public ChatBaseEventImpl getBaseEventListener() {
		return mBaseEventListener;
	}

	public ChatTransDataEventImpl getTransDataListener() {
		return mTransDataListener;
	}

	public MessageQoSEventImpl getMessageQoSListener() {
		return mMessageQoSListener;
	}
}
