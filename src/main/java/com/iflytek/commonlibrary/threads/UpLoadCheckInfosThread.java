/*
 * Runs a polling background thread that feeds queued homework-check records, one at a time, to an
 * upload helper chosen at construction. Producers add records at the head through setCheckHwInfo.
 * The loop in run takes the tail, marks it in progress in the database through getCurObj, and
 * hands it with the whole list to the helper. mIsUpLoading stops a second upload from starting
 * until the helper calls setIsUpLoading. Crashes restart the loop up to MAXCOUNT times, and
 * onDestroy stops the loop and calls saveAllObjs on the helper.
 */
package com.iflytek.commonlibrary.threads;

import android.content.Context;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.updownload.TeaUploadInterface;
import com.iflytek.commonlibrary.utils.interfaces.UploaDingfinishInterfaces;
import com.iflytek.commonlibrary.utils.interfaces.UploadTypeInterface;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传数据线程,逻辑:取出队列末尾的数据，在数据库中更新为上传中后交给上传接口；
 * 线程崩溃时会重新启动，超过次数则将当前数据标记为失败并保存
 */
public class UpLoadCheckInfosThread extends Thread implements Thread.UncaughtExceptionHandler, UploaDingfinishInterfaces,TeaUploadInterface
{



    private static final String LAN_NAME = "Lan_UpLoadCheckInfosThread";

    private static final String NAME = "UpLoadCheckInfosThread";

    private Context mContext;

    private UploadTypeInterface mInterface = null;

    /**
     * The head holds the newest record and the tail holds the one being uploaded. setCheckHwInfo
     * replaces the whole list object on each insert rather than editing it, so code that kept an
     * old reference does not see the new item.
     */
    private volatile List<CheckHwInfo> mUploadObjs = null;
    
    /**
     * Set before a record is handed over, and cleared by setIsUpLoading, a crash, an interrupt or
     * onDestroy. While it is true, each pass of the loop in run only sleeps.
     */
    private volatile boolean mIsUpLoading = false;
    
    private CheckHwInfoDAO mCheckHwInfoDao = null;
    
    public static final int MAXCOUNT=5;
    
    /**
     * Counts the restarts done by uncaughtException. It is never reset, so the limit covers the
     * object's whole life.
     */
    private int mCount=0;
    
    private volatile boolean isStopThread=false;
    
    public UpLoadCheckInfosThread(Context context, boolean islan)
    {
        mContext = context;
        // The branch picks both the helper and the thread name. getCurObj later compares that name
        // with LAN_NAME to decide which status columns to update, so the two must stay paired.
        if (!islan)
        {
            mInterface = new UpLoadCheckInfosALiyunHelper().getInterface(mContext, this);
            this.setName(NAME);
        }
        else
        {
            mInterface = new UpLoadCheckInfosHttpHelper().getInterface(mContext, this);
            this.setName(LAN_NAME);
        }
        mIsUpLoading=false;
        this.setUncaughtExceptionHandler(this);
    }
    
    public TeaUploadInterface getInterface()
    {
        return this;
    }
    
    
    @Override
    public void setCheckHwInfo(CheckHwInfo info)
    {
        if(mUploadObjs==null)
        {
            mUploadObjs=new ArrayList<CheckHwInfo>();
        }
        synchronized (mUploadObjs)
        {
            if(info!=null)
            {
                int size=mUploadObjs.size();
                List<CheckHwInfo> tmpList=new ArrayList<CheckHwInfo>(mUploadObjs);
                // Starts at size-2 so the tail, the record currently handed to the helper, is
                // never removed even when its key matches. Example: [A k1, B k2, C k1] with a new
                // k1 scans B and then A, drops A, and gives [new k1, B, C].
                for (int i = size-2; i >=0; i--)
                {
                    if(StringUtils.isEqual(info.getKey(), mUploadObjs.get(i).getKey()))
                    {
                        tmpList.remove(mUploadObjs.get(i));
                    }
                }
                Log.e("-----upload-----", "insert thread data,key=" + info.getKey());
                // Copying into a fresh list and inserting at index 0 leaves the tail where it was,
                // so the record getCurObj picks next does not change.
                mUploadObjs=new ArrayList<CheckHwInfo>(tmpList);
                mUploadObjs.add(0, info);
            }
        }
    }
    
    @Override
    public void run()
    {
        try
        {
            while (!isStopThread)
            {
                if(mUploadObjs!=null&&mUploadObjs.size()!=0&&!mIsUpLoading)
                {
                    if (!mIsUpLoading)
                    {
                        startUploadTask();
                    }
                }else{
                    // Polls every 500 ms while the queue is empty or an upload is in flight. This
                    // sleep is the only call here that throws InterruptedException, so it is where
                    // an interrupt ends the loop.
                    sleep(500);
                }
            }
        }
        catch (InterruptedException e)
        {
            // On interrupt, a clone of the tail record is reported with 1048. Then saveAllObjs is
            // called and the flag is cleared.
            List<CheckHwInfo> objs = mUploadObjs;
            if (objs != null && objs.size() != 0)
            {
                CheckHwInfo curobj = objs.get(objs.size()-1).clone();
                mInterface.setResultData(1048, curobj);
            }
            mInterface.saveAllObjs();
            mIsUpLoading=false;
        }
    }
    
    private void startUploadTask()
    {   
        // Set first so the next pass of the loop does not start a second upload before the helper
        // reports back.
        mIsUpLoading=true;
        CheckHwInfo curobj=getCurObj();
        Log.e("-----upload-----", "startupload,key = "+curobj.getKey());
        mInterface.setCurObj(curobj,mUploadObjs);
    }
    
    private CheckHwInfo getCurObj()
    {
        if(mCheckHwInfoDao==null)
        {
            mCheckHwInfoDao=new CheckHwInfoDAO(null);
        }
        synchronized (mCheckHwInfoDao)
        {
            // Reads the tail without removing it, so the same record stays last in mUploadObjs
            // while the helper works on it.
            CheckHwInfo info=mUploadObjs.get(mUploadObjs.size()-1);
            // getName is this object's name, set in the constructor, so a restarted thread still
            // takes the same branch. LAN mode updates only the LAN status. The other mode sets the
            // status to 1047 and the LAN status to 1050.
            if(StringUtils.isEqual(getName(), LAN_NAME))
            {
                info.setLanStatus(1047);
                mCheckHwInfoDao.updateLanStatus(info);
            }else
            {
                info.setStatus(1047);
                info.setLanStatus(1050);
                mCheckHwInfoDao.updateStatus(info);
            }
            return info;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        Log.e("-----upload-----", "thread is crash");
        mIsUpLoading=false;
        // A new thread running this loop is started only while mCount is below MAXCOUNT (5). After that the tail
        // item is reported as 1048 and all items are saved.
        if(mCount<MAXCOUNT)
        {
            // The restart runs this object's run method on a new thread, so the queue, the flags
            // and the counter are shared. The handler is set again so that later crashes also land
            // here.
            Thread restart = new Thread(this, getName());
            restart.setUncaughtExceptionHandler(this);
            restart.start();
            mCount++;
        }else
        {
            CheckHwInfo curobj = mUploadObjs.get(mUploadObjs.size()-1).clone();
            mInterface.setResultData(1048, curobj);
            mInterface.saveAllObjs();
        }
    }
    
    public void onDestroy()
    {
        Log.e("-----upload-----", "destroy service"+getName());
        mIsUpLoading=false;
        // The loop sees this flag on its next check, which can be up to 500 ms later if it is
        // sleeping. The DAO is dropped so that getCurObj builds a new one if it is called again.
        isStopThread=true;
        mInterface.saveAllObjs();
        mCheckHwInfoDao=null;
    }


    @Override
    public void setIsUpLoading(boolean isUpLoading)
    {
        mIsUpLoading=isUpLoading;
    }
}
