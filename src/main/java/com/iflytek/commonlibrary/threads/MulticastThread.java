/*
 * Listens on a UDP multicast group for class announcements and keeps a list of the classes heard
 * within the last 5 seconds. Changes are reported to a listener on the main thread. run opens and
 * joins the socket, then loops: each datagram is decoded as GBK JSON and added to or refreshed in
 * the shared list, and entries not refreshed for 5 seconds are dropped. Receive errors close the
 * socket and restart after 5 seconds unless the thread was interrupted. interrupt leaves the group
 * and closes the socket, which ends the loop.
 */
package com.iflytek.commonlibrary.threads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MulticastThread extends Thread {

	/** 多播组地址: a setting (R.string.lan_multicast_host), 233.0.0.2 in a classroom **/
	private final String HOST_ID = NetworkUtils.getApplicationContext().getString(R.string.lan_multicast_host);
	/** 端口号 **/
	private static final int PORT = 6222;
	/**检查离线班级间隔时间**/
	private static final int MONITOR_INTEVAL = 5000;
	/**接收长度**/
	private static final int RECEIVE_LENGTH = 1024;
	/**多播接收套接字**/
	private MulticastSocket receiveMulticast = null;
	/** 数据包 **/
	private DatagramPacket datagramPacket = null;
	/**多播主机地址**/
	private InetAddress mInetAddress;
	/**班级信息列表**/
	private List<ClsRoomInfo> mClsRoonInfo = null;
	/**线程昵称**/
	private static final String NAME ="MulticastThread";
	
	/**多播更新监听**/
	private IMulticastUpdateListener mListener = null;
	private final static int UPDATE_UI = 200;
	
	/**
	 * Bound to the main looper, so the listener callback runs on the UI thread whichever thread
	 * posts the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_UI:
					if(mListener != null){
						// Hands over the live list itself, which the receive thread keeps changing
						// under its own lock.
						mListener.clsInfoUpdate(mClsRoonInfo);
					}
					break;

				default:
					break;
			}
		}
	};
	
	public MulticastThread(){
		mClsRoonInfo = new ArrayList<ClsRoomInfo>();
		setName(NAME);
	}
	
	public void setIMulticastUpdateListener(IMulticastUpdateListener l){
		mListener = l;
	}
	
	/**
	 * 多播更新班级信息回调接口
	 * 
	 */
	public interface IMulticastUpdateListener{
		public void clsInfoUpdate(List<ClsRoomInfo> roomInfoList);
	}
	
	@Override
	public void run() {
		super.run();
		 runMulticast();
	}

	@Override
	public void interrupt() {
		super.interrupt();
		// Closing the socket makes a receive blocked in the run loop throw. The interrupt flag is
		// already set, so the loop's error path does not restart.
		if(receiveMulticast != null){
			try {
				try {
					receiveMulticast.leaveGroup(mInetAddress);
				} catch (Exception e) {
					Log.e(NAME, "leave multicast group exception: " + e);
				}
				receiveMulticast.disconnect();
				receiveMulticast.close();
				Thread.sleep(500);
			} catch (Exception e) {
				Log.e(NAME, "destroy multicast exception: " + e);
			}
		}
		
		datagramPacket = null;
		receiveMulticast = null;
		mListener = null;
		Log.d(NAME, "destroy multicast thread : thread-id = " + getId());
	}
	
	/**
	 * 接收多播地址并解析
	 * 
	 */
	public void runMulticast(){
		Log.d(NAME, "start run multicast >>>>>>> thread-id:" + getId());
		
		initUdpMulticast();
		receiveDataPacket();
	}
	
	/**
	 * 初始化多播实例　
	 * <p>1. 初始化数据包
	 * <p>2. 初始化多播组主机地址
	 * <p>3. 检查是否为多播地址
	 * <p>4. 初始化多播接收套接字
	 * <p>5. 设置套接字接收超时
	 * <p>6. 加入多播组
	 * 
	 */
	private void initUdpMulticast(){
		byte[] message = new byte[RECEIVE_LENGTH];
		try {
            // Builds a socket only when none exists; the error path nulls it first, so a restart
            // creates a fresh one.
            if(receiveMulticast == null){
            	datagramPacket = new DatagramPacket(message, RECEIVE_LENGTH);
            	mInetAddress = InetAddress.getByName(HOST_ID);
            	// A non-multicast host is only logged here; setup goes on, and any exception from
            	// joinGroup is caught below.
            	if (!mInetAddress.isMulticastAddress()) { 
            		Log.d(NAME, "please use multicast address");
    			} 
            	
            	receiveMulticast = new MulticastSocket(PORT);
            	receiveMulticast.setSoTimeout(MONITOR_INTEVAL);
            	receiveMulticast.joinGroup(mInetAddress);
            	Log.i(NAME, "init multicast socket success");
            }
        } catch (Exception e) {
        	// After a failure receiveMulticast may stay null; the first receive then throws, and
        	// the loop goes through its 5-second restart.
        	Log.e(NAME, "init multicast socket exception: " + e);
        }
	}
	
	/**
	 * 接收多播数据包(接收前判断线程是否中断)
	 * <p>1. 解析数据包，接收多播地址
	 * <p>2. 接收健壮性判断(<1>.判断回调数据是否为空; <2>.检查数据格式是否合法)
	 * <p>3. 检查班级列表清理超时班级(即关闭班级) 
	 * <p>4. 解析有效数据包并更新到列表
	 * <p>5. 更新UI
	 *  
	 */
	private void receiveDataPacket(){
		try {
			while(!isInterrupted()){
				String receiveMsg = parseDatagramPacket(datagramPacket);
				boolean isUpdate = false;
				// checkReceiveMsg returns true for unusable input. A timeout gives null here, so 5
				// idle seconds still prune stale classes.
				if(checkReceiveMsg(receiveMsg)){
					isUpdate = clearDirtyClsIds();
				} else {
					ClsRoomInfo clsRoonInfo = parseRoomInfoJson(receiveMsg);
					if(clsRoonInfo != null){
						// True only when a new class is added; refreshing a known class alone does
						// not notify the listener.
						isUpdate = addClsRoomToList(clsRoonInfo);
					}
					
					if(clearDirtyClsIds()){
						isUpdate = true;
					}
				}
				
				if(isUpdate){
					mHandler.sendEmptyMessage(UPDATE_UI);
				}
			}
		} catch (Exception e) {
			try {
				if(receiveMulticast != null){
					receiveMulticast.disconnect();
					receiveMulticast.close();
					receiveMulticast = null;

					datagramPacket = null;
					Log.e(NAME, "recevice error " + e);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}finally{
				// The retry calls runMulticast from inside this handler, so each restart nests one
				// level deeper on the stack.
				if(!isInterrupted()){
					Log.e(NAME, "获取多播异常>>>"+e+",5秒后重启接收.");
					try {
						Thread.sleep(MONITOR_INTEVAL);
						runMulticast();
					} catch (InterruptedException ie) {
						Log.d(NAME, "multicast restart interrupted");
					}
				}
			}
			
		}
	}
	
	/**
	 * 解析接收的数据包为String类型
	 * 
	 */
	private String parseDatagramPacket(DatagramPacket datagramPacket){
		String msg = null;
		try {
			// A receive timeout returns null; any other exception is passed on to the caller.
			receiveMulticast.receive(datagramPacket);
			// Decodes only the received length, not the whole 1024-byte buffer, so bytes left over
			// from an earlier, longer packet are ignored.
			msg = new String(datagramPacket.getData(), 0, datagramPacket.getLength(), "GBK");
		} catch (SocketTimeoutException e) {
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return msg;
	}
	
	/**
	 * 移除更新超时的班级
	 * 
	 */
	private boolean clearDirtyClsIds(){
		boolean isUpdate = false;
		long updateTime = System.currentTimeMillis();
		synchronized (mClsRoonInfo) {
			for(int i = 0; i < mClsRoonInfo.size(); ){
				// Example: an entry stamped at 1000 ms is removed once the clock reaches 6000 ms,
				// since 6000 - 1000 = 5000 is not below the interval.
				if(updateTime - mClsRoonInfo.get(i).getReceiveTime() >= MONITOR_INTEVAL){
					mClsRoonInfo.remove(i);
					isUpdate = true;
				}else{
					// The index advances only when nothing was removed, because a removal shifts
					// the next entry into slot i.
					i++;
				}
			}
		}
		
		return isUpdate;
	}
	
	/**
	 * 接收信息非法健壮性判断
	 * <p>1.接收数据是否为空
	 * <p>2. 接收数据是否包含"."
	 * @param  original
	 * @return boolean
	 */ 
 	private boolean checkReceiveMsg(String original) {
 		 // 判断班级号是否为多播数字IP格式是否合法
 		 if (StringUtils.isEmpty(original) || !original.contains(".")) { 
 			 // Text without any '.' is handled like a timeout, and the JSON path is skipped.
 			 return true;
		}
  		return false;
 	}
 	
 	/**
 	 * 解析班级信息Json
 	 * <p>1. 接收校验
 	 * @param  original json.
 	 * @return ClsRoomInfo; can be null
 	 * 
 	 */
 	private ClsRoomInfo parseRoomInfoJson(String original){
 		ClsRoomInfo clsroom = null;
 		try {
 		    JSONObject jsonObject = new JSONObject(original);
 			// optString and optInt give an empty string or 0 for missing keys. Absent ports
 			// therefore become 0, while a missing id, name or IP rejects the message below.
 			String classIp = jsonObject.optString("classip");
 			String className = jsonObject.optString("classname");
 			String clsId = jsonObject.optString("classid");
 			int webPort = jsonObject.optInt("webport");
 			int nsPort = jsonObject.optInt("nsport");
 			
 			//班级号,班级名和班级IP为空时则直接返回
 			if(StringUtils.isEmpty(classIp) || StringUtils.isEmpty(className) || StringUtils.isEmpty(clsId)){
 				return clsroom;
 			}
 			
 			clsroom = new ClsRoomInfo();
 			clsroom.setClsIp(classIp);
 			clsroom.setClsName(className);
 			clsroom.setClsId(clsId);
 			clsroom.setWebPort(webPort);
 			clsroom.setNsPort(nsPort);
 			clsroom.setReceiveTime(System.currentTimeMillis());
		} catch (Exception e) {
		}
 		
 		// The catch swallows malformed JSON and this returns null, so the caller only prunes.
 		return clsroom;
 	}
 	
 	/**
	 * 更新班级信息
	 * <p>1. 相等时更新接收时间，不等时添加到列表
	 * 
	 */
 	private boolean addClsRoomToList(ClsRoomInfo roomInfo){
 		boolean isNeedUpdate = true;
 		
 		synchronized (mClsRoonInfo) {
 			for(int i = 0; i < mClsRoonInfo.size(); i++){
 				// The loop does not stop at a match, so every matching entry gets the new receive
 				// time.
 				if(roomInfo.isSameInfo(mClsRoonInfo.get(i))){
 					mClsRoonInfo.get(i).setReceiveTime(roomInfo.getReceiveTime());
 					isNeedUpdate = false;
 				}
 			}
 			
 			if(isNeedUpdate){
 				mClsRoonInfo.add(roomInfo);
 			}
		}
 		
 		return isNeedUpdate;
 	}
 	

}
