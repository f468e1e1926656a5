/*
 * Downloads a list of URLs one after another through a single DownloadRequest and reports each
 * stage to the UI through the given Handler. startDownLoad sets up a DataInfo and the request,
 * then registers this object as its callback. Each onSuccess records the URL and its local path,
 * then moves on to the next index, and FILE_DL_FIN is sent after the last one. The same DataInfo
 * instance goes in every message, so the handler sees its index and success map change over time.
 * cancel() only sets a flag that the callbacks check; it does not stop anything directly.
 */
package com.iflytek.mcv.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//专门用于纯异步下载任务
public class AsyncDownLoadTask implements DownloadRequest.IDownloadCallback{
	public static final int FILE_PATH_NULL = 256;   //文件路径为空
	public static final int FILE_DL_ING = FILE_PATH_NULL + 1; //文件正在下载
	public static final int FILE_DL_FAI = FILE_DL_ING + 1; //文件下载失败
	public static final int FILE_DL_FIN = FILE_DL_FAI + 1; //文件下载完成
	public static final int FILE_DL_PRO = FILE_DL_FIN + 1; //文件下载过程中
	public static final int FILE_DL_UNUSUAL = FILE_DL_PRO + 1; //文件下载捕获到异常
	
	/**
	 * Only a weak reference is kept, so an Activity passed in can still be collected while a
	 * download runs.
	 */
	private WeakReference<Context> mContextWf = null; //弱引用
	private Handler myHandler = null;
	private List<String> mUrlList = null; //下载文件的网络路径全部放在这里
	private DataInfo mDataInfo = null; //文件数据信息
	private DownloadRequest mDownLoad = null; //用于下载的类
	private String mDesRootPath = null; //下载完成的文件所在根目录
	private boolean mIsSmallName = false; //下载的文件命名方式
	/**
	 * Volatile because it is set from the UI side and read in download callbacks, which may run on
	 * another thread.
	 */
	private volatile boolean mIsCancel = false; //取消后不再下载，也不再通知界面
	
	//Context以弱引用的形式保存
	public AsyncDownLoadTask(List<String> urllist,String desrootpath,Handler handler,Context context){
		mUrlList = urllist;
		mDesRootPath = desrootpath;
		myHandler = handler;  
		mContextWf = new WeakReference<Context>(context);
	}
	
	public void setIsSmallName(boolean isSmallName){
		mIsSmallName = isSmallName;
	}

	//界面离开时取消：当前文件停止读取，其后的回调都不再发消息
	public void cancel(){
		mIsCancel = true;
	}
	
	//依次下载排列在List里面的URL
	//内部通过Handler传递加载进度，用于界面进度更新
	public void startDownLoad() {
		if(mUrlList == null){ //需要先初始化下载列表的存储地址相应信息
			myHandler.sendEmptyMessage(FILE_PATH_NULL);
			return;
		}
		
		// Created once and reused, so a second startDownLoad resets the same object the handler
		// may already hold.
		if(mDataInfo == null){ //如果不重新设置，内部也就初始化一次，不会重复初始化
			mDataInfo = new DataInfo(); //复用这一份
		}
		mDataInfo.setTotalCount(mUrlList.size()); //文件总个数先设定下
		mDataInfo.getSucUrlList().clear(); //清理一下下载成功的URL列表
		
		if(mDownLoad == null){
			mDownLoad = new DownloadRequest(null,mContextWf.get());
		}
		mDownLoad.setRangeDownload(true); //开启断点续传下载
		mDownLoad.setIDownloadCallback(this); //设置下载回调接口
		
		// Only the first file is started here; every later file is started from onSuccess through
		// httpNextDL.
		httpDownLoad(true);//开始第一次下载，下载完一个去触发下载另外一个
	}
	
	//isNext为true时下载下一个文件，否则重新下载当前文件
	public void downLoadSingle(boolean isNext){
		String path = null;
		Message msg = null;
		if(isNext){
			httpNextDL(); //开启下一次下载
		}
		else{
			// Retrying keeps the existing local path and does not make a new one, so with range
			// download enabled the partial file can be continued.
			path = mDownLoad.getDesPath(); //下载前保存好本地路径
			msg = new Message();
			msg.what = FILE_DL_ING;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
			mDownLoad.setPath(path);
			mDownLoad.HttpDownLoad(); //继续下载
		}
	}
	
	//下载文件并保存后的文件存储路径的获取
	private String getDesPath(String sourceurl){
		String path = mDesRootPath; //最后的目录路径
		String s = sourceurl.trim();
		if(s.lastIndexOf("?") > -1 && s.lastIndexOf("?") < s.length()){
			s = s.substring(0, s.lastIndexOf("?")); //去掉后面的查询参数
		}
		if(mIsSmallName){ //保存文件只截取最后的文件名
			String[] urlarray = s.split("/");
			path = path + urlarray[urlarray.length - 1];
		}
		else{
			String nameex = ".jpg";
			if(s.lastIndexOf(".") > -1 && s.lastIndexOf(".") < s.length()){
				nameex = s.substring(s.lastIndexOf("."));
			}
			path = path + System.currentTimeMillis() + nameex;
		}
		return path;
	}
	
	/**
	 * The index is advanced before FILE_DL_ING is sent, so the handler sees the index of the file
	 * that is about to start.
	 */
	private void httpDownLoad(boolean isfirst){
		if(isfirst){
			mDataInfo.setCurIndex(0);
		}
		else{
			mDataInfo.setCurIndex(mDataInfo.getCurIndex() + 1);
		}
		Message msg = new Message();
		msg.what = FILE_DL_ING;
		msg.obj = mDataInfo;
		myHandler.sendMessage(msg);
		String url = mUrlList.get(mDataInfo.getCurIndex());
		String path = getDesPath(url); //获取文件本地存储路径
		mDataInfo.setCurPath(path); //设置当前地址
		mDownLoad.setUrlAndDesPath(url, path);
		mDownLoad.HttpDownLoad(); //下载当前文件
	}
	
	@Override
	public void setDownloadState(boolean value) {
		
	}
	@Override
	public boolean cancelDownLoad() {
		return mIsCancel;
	}
	@Override
	public void onSuccess() {
		if(mIsCancel){
			return;
		}
		try{
			// Stores the finished file's URL with the path chosen in httpDownLoad. Any exception
			// here is reported as FILE_DL_UNUSUAL and ends the chain.
			mDataInfo.getSucUrlList().put(mUrlList.get(mDataInfo.getCurIndex()), mDataInfo.getCurPath());
			httpNextDL();
		}
		catch(Exception e){
			Message msg = new Message();
			msg.what = FILE_DL_UNUSUAL;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
		}
	}
	
	private void httpNextDL(){
		// With 3 URLs, indices 0 and 1 start the next file and index 2 sends FILE_DL_FIN. An index
		// past the end does nothing.
		if(mDataInfo.getCurIndex() == mDataInfo.getTotalCount() - 1){ //这样是完成了，不要再继续调用
			//全部文件下载完成，发送完成消息 
			Message msg = new Message();
			msg.what = FILE_DL_FIN;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
		} 
		else if(mDataInfo.getCurIndex() < mDataInfo.getTotalCount() - 1){
			httpDownLoad(false);
		}
	}
	@Override
	public void onProcess(int position) {
		//下载过程中实时返回当前文件的加载进度
		if(!mIsCancel && position >= 0 && position <= 100){
			Message msg = new Message();
			msg.what = FILE_DL_PRO;
			msg.obj = position;
			myHandler.sendMessage(msg);
		}
	}
	@Override
	public void onFailure(int code, String error) {
		if(mIsCancel){
			return;
		}
		Message msg = new Message();
		msg.what = FILE_DL_FAI;
		msg.obj = mDataInfo;
		myHandler.sendMessage(msg);
	}
	
	//文件下载总个数和当前下载的下标，还有下载完成的文件原网络URL和成功下载后的本地存储路径
	//的键值对，键为下载前的文件网络地址，值为下载后的文件本地存储路径
	public class DataInfo{
		private int mTotalCount = 0; //文件总个数
		private int mCurIndex = 0; //当前下载的下标
		private String mCurPath = null; //本次下载完成后返回的数据路径
		private Map<String,String> mSucUrlList = null; //下载成功的网络地址和本地存储路径键值对
		
		public DataInfo(){
			setSucUrlList(new HashMap<String, String>());
		}
		public int getTotalCount() {
			return mTotalCount;
		}
		public void setTotalCount(int mTotalCount) {
			this.mTotalCount = mTotalCount;
		}
		public int getCurIndex() {
			return mCurIndex;
		}
		public void setCurIndex(int mCurIndex) {
			this.mCurIndex = mCurIndex;
		}
		public Map<String,String> getSucUrlList() {
			return mSucUrlList;
		}
		public void setSucUrlList(Map<String,String> mSucUrlList) {
			this.mSucUrlList = mSucUrlList;
		}
		public String getCurPath() {
			return mCurPath;
		}
		public void setCurPath(String mCurPath) {
			this.mCurPath = mCurPath;
		}
	}
}
