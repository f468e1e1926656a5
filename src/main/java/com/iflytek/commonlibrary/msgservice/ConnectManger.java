/*
 * Owns the single long-lived message connection, the sender that MsgDirector keeps in slot 1. init
 * replaces any existing sender with a fresh one, connect configures it with the current user and
 * then connects or reconnects, and destroy tears it down. init must run before connect or
 * isConnect, which use the sender directly.
 */
package com.iflytek.commonlibrary.msgservice;

import android.content.Context;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.online.net.MeetReceiver;
import com.iflytek.online.net.MeetSender;
import com.iflytek.online.net.MsgDirector;

/**
 * 负责管理长连接的创建
 */
public class ConnectManger {

	// 长连接对象
	private MeetSender mMeetSender;
	/**
	 * True until the first connect after init or destroy; later connects call reConnect instead.
	 */
	private boolean mbFirstConn = true;
	private Context mContext;

	/**
	 * 初始化
	 */
	public void init(Context context) {
		mContext = context;
		mMeetSender = MsgDirector.instance().getMeetSender();
		if (mMeetSender != null) {
			//如果连接已经存在了,先断开连接
			destroy();
		}

		// 创建长连接，sender
		MsgDirector.instance().register(context, 1);
		mMeetSender = MsgDirector.instance().getMeetSender();
	}

	/**
	 * 清除连接sender
	 */
	public void destroy() {
		if (mMeetSender != null) {
			mMeetSender.disConnect();
		}
		MsgDirector.instance().removeSender(1);
		mMeetSender = null;
		mbFirstConn = true;
	}

	/**
	 * 创建连接
	 * 
	 * @param wsurl
	 * @param clsid
	 * @param displayname
	 * @param receiver
	 */
	public void connect(String wsurl, String clsid, String displayname,
			MeetReceiver.IReceiver_Sink receiver) {

		UserInfo info = GlobalVariables.getCurrentUserInfo();

		mMeetSender.setClsId(clsid);
		mMeetSender.setWsUrl(wsurl);
		// Without a current user only the class id, URL and receiver are set; with one, the role
		// is always teacher.
		if (info != null) {
			mMeetSender.setUId(info.getUserId());
			mMeetSender.setUserName(info.getUserName());
			mMeetSender.setUserRole("teacher");
		}

		mMeetSender.setReceiver(receiver);

		// 创建长连接
		if (mbFirstConn) {
			mMeetSender.connect();
			mbFirstConn = false;
		} else {
			mMeetSender.reConnect(wsurl);
		}
	}

	/**
	 * @return 判断连接是否创建
	 */
	public boolean isConnect() {
		return mMeetSender.isAlive();
	}
}
