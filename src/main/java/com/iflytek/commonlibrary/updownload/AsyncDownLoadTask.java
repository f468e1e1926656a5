/*
 * Downloads a list of URLs one at a time through a DownloadRequest and reports each stage to a
 * Handler, where what is one of the constants below and obj is the shared DataInfo or a progress
 * percentage. startDownLoad resets the DataInfo and starts at index 0. Each onSuccess stores the
 * URL and its local path, then calls httpNextDL, which starts the next URL or sends FILE_DL_FIN
 * after the last one. onFailure sends FILE_DL_FAI and the chain stops until the caller calls
 * downLoadSingle to retry the current file or move on.
 */
package com.iflytek.commonlibrary.updownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncDownLoadTask implements DownloadRequest.IDownloadCallback {

    /**
     * FILE_PATH_NULL is sent as an empty message and FILE_DL_PRO carries an Integer percentage;
     * the other codes carry the DataInfo.
     */
    public static final int FILE_PATH_NULL = 0x100;
    public static final int FILE_DL_ING = 0x101;
    public static final int FILE_DL_FAI = 0x102;
    public static final int FILE_DL_FIN = 0x103;
    public static final int FILE_DL_PRO = 0x104;
    public static final int FILE_DL_UNUSUAL = 0x105;

    /**
     * The Context is held weakly, so get() may return null once it has been collected, and that
     * value goes straight into the DownloadRequest.
     */
    private WeakReference<Context> mContextWf = null;
    private Handler myHandler = null;
    private DataInfo mDataInfo;         // 存储已经下载的URL及存入的本地路径
    private List<String> mUrlList;      // 需要下载到的资源URL
    private DownloadRequest mDownLoad;  // 下载器

    private boolean mIsSmallName;       //是否使用短名计算文件名
    private String mDesRootPath;

    // 构造函数
    public AsyncDownLoadTask(List<String> urllist, String desrootpath, Handler handler,
            Context context){
        mContextWf = null;
        myHandler = null;
        mUrlList = null;
        mDataInfo = null;
        mDownLoad = null;
        mDesRootPath = null;
        mIsSmallName = false;
        mUrlList = urllist;
        mDesRootPath = desrootpath;
        myHandler = handler;
        mContextWf = new WeakReference<Context>(context);
    }

    public void setIsSmallName(boolean isSmallName){
        mIsSmallName = isSmallName;
    }

    public void startDownLoad(){
        // A null or empty list sends FILE_PATH_NULL and starts nothing.
        if(mUrlList == null || mUrlList.isEmpty()){
            myHandler.sendEmptyMessage(FILE_PATH_NULL);
        } else {
            if(mDataInfo == null)
                mDataInfo = new DataInfo();
            mDataInfo.setTotalCount(mUrlList.size());
            // The DataInfo is kept between runs, so results from an earlier run are cleared here.
            mDataInfo.getSucUrlList().clear();

            if(mDownLoad == null)
                mDownLoad = new DownloadRequest(null, mContextWf.get());
            mDownLoad.setRangeDownload(true);
            mDownLoad.setIDownloadCallback(this);

            httpDownLoad(true);
        }
    }

    /**
     * 下载当前URL所对应的文件
     * @param isfirst 是否第一次下载
     */
    private void httpDownLoad(boolean isfirst){
        if(isfirst)
            mDataInfo.setCurIndex(0);
        else {
            mDataInfo.setCurIndex(mDataInfo.getCurIndex() + 1);
        }

        Message msg = new Message();
        msg.what = FILE_DL_ING;
        msg.obj  = mDataInfo;
        myHandler.sendMessage(msg);

        String url = mUrlList.get(mDataInfo.getCurIndex());
        String path = getDesPath(url);
        mDataInfo.setCurPath(path);
        mDownLoad.setUrlAndDesPath(url, path);
        mDownLoad.HttpDownLoad();
    }

    /**
     * 继续下载当前路径
     * @param isNext    是否继续下一URL
     */
    public void downLoadSingle(boolean isNext){
        if(isNext){
            httpNextDL();
        }
        else {
            // A retry reuses the destination path already set on the DownloadRequest and keeps
            // curIndex, so the same file is written again instead of getting a new timestamped
            // name.
            String path = mDownLoad.getDesPath();

            Message msg = new Message();
            msg.what = FILE_DL_ING;
            msg.obj = mDataInfo;
            myHandler.sendMessage(msg);

            mDownLoad.setPath(path);
            mDownLoad.HttpDownLoad();
        }
    }

    /**
     * 通过URL，计算文件的本地路径
     * @param sourceurl
     * @return
     */
    private String getDesPath(String sourceurl) {
        String path = mDesRootPath;
        String s = sourceurl.trim();

        if (s.lastIndexOf("?") > -1 && s.lastIndexOf("?") < s.length()) {
            s = s.substring(0, s.lastIndexOf("?"));
        }

        if(mIsSmallName){
            String[] urlarray = s.split("/");
            path += urlarray[urlarray.length - 1];
        } else {
            String nameex = ".jpg";
            if (s.lastIndexOf(".") > s.lastIndexOf("/") && s.lastIndexOf(".") < s.length()) {
                nameex = s.substring(s.lastIndexOf("."));
            }
            path += System.currentTimeMillis() + nameex;
        }
        return path;
    }

    /**
     * 设置下载全局状态
     * @param value
     */
    @Override
    public void setDownloadState(boolean value) {
    }

    /**
     * 取消下载
     */
    @Override
    public boolean cancelDownLoad() {
        return false;
    }

    /**
     * 单个URL下载完成，保存本地路径
     */
    @Override
    public void onSuccess() {
        // An exception from recording the result or from starting the next URL ends the chain with
        // FILE_DL_UNUSUAL.
        try {
            mDataInfo.getSucUrlList().put(
                    mUrlList.get(mDataInfo.getCurIndex()), mDataInfo.getCurPath());
            httpNextDL();
        } catch(Exception e){ // 异常情况下，中止下载
            Message msg = new Message();
            msg.what = FILE_DL_UNUSUAL;
            msg.obj = mDataInfo;
            myHandler.sendMessage(msg);
        }
    }

    private void httpNextDL() {
        // With three URLs, finishing index 2 sends FILE_DL_FIN, while finishing index 0 or 1
        // starts the next one.
        if(mDataInfo.getCurIndex() == mDataInfo.getTotalCount() - 1){
            Message msg = new Message();
            msg.what = FILE_DL_FIN;
            msg.obj = mDataInfo;
            myHandler.sendMessage(msg);
        } else if(mDataInfo.getCurIndex() < mDataInfo.getTotalCount() - 1){
            httpDownLoad(false);
        }
    }

    /**
     * 单个URL下载中，返回下载进度
     * @param position 下载进度, 范围为0-100
     */
    @Override
    public void onProcess(int position) {
        // Values outside 0 to 100 are dropped.
        if(position >= 0 && position <= 100){
            Message msg = new Message();
            msg.what = FILE_DL_PRO;
            msg.obj  = position;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * 下载异常
     * @param error_code 异常码
     * @param msg 异常信息
     */
    @Override
    public void onFailure(int error_code, String msg) {
        // The error code and text are not forwarded; receivers find the failed URL through
        // curIndex in the DataInfo.
        Message cumsg = new Message();
        cumsg.what = FILE_DL_FAI;
        cumsg.obj = mDataInfo;
        myHandler.sendMessage(cumsg);
    }

    /**
     * One instance is shared with the Handler and keeps changing after messages are sent, so a
     * receiver reads its current state, not a copy taken when the message was built.
     */
    public class DataInfo {
        private int mTotalCount;    /** 总共需要下载的数量 **/
        private int mCurIndex;      /** 当前正在下载的文件索引 **/
        private String mCurPath;    /** 当前正在下载的文件路径 **/
        // <<KEY, VALUE>> : 网络资源URL，本地存储文件路径
        private Map<String, String> mSucUrlList;
        // 构造函数
        public DataInfo() {
            mTotalCount = 0;
            mCurIndex = 0;
            mCurPath = null;
            mSucUrlList = null;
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

        public Map<String, String> getSucUrlList() {
            return mSucUrlList;
        }

        public void setSucUrlList(Map<String, String> mSucUrlList) {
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
