/*
 * Loads and saves per-student homework-checking data for a checking actor, and reports progress to
 * the UI as empty Handler messages. A background thread started by the constructor takes the
 * student homework ids queued by setPreDLoad one at a time. It resolves each id from the DAO, a
 * local file or a network request, and parks the result in an in-memory cache that
 * httpRequestCheckInfo uses before going to the network itself. Every network answer except the
 * air-lesson list comes back through stepCallBack, which writes the request's step back into
 * mCurStep and then dispatches to success or fail. The queue, cache, mCurStep and isDLoading are
 * read and written under the helper's monitor by the thread, the callbacks and the synchronized
 * entry points.
 */
package com.iflytek.commonlibrary.module.checkwork.helpers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.CheckStudentModelActor;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseActor;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上下传下载的帮助类
 */
public class HomeWorkCheckUpDownLoadHelper implements HomeworkHttpHandler.HttpCallBack {

    /**
     * 消息句柄
     */
    private Handler mMyHandler = null;
    /**
     * 上下文对象
     */
    private Context mContext = null;
    /**
     * 活动管理类对象
     */
    private HomeWorkCheckBaseActor mActor = null;
    /**
     * 数据库操作对象
     */
    private CheckHwInfoDAO mDao = null;
    /**
     * 预加载数据线程
     */
    private Thread mDownLoadThread = null;
    /**
     * 异常退出时，重建线程的总计数
     */
    private int mThreadCount = 0;
    /**
     * 预加载的数据缓存
     */
    private Map<String, CheckHwInfo> mCacheDLoadData = new HashMap<String, CheckHwInfo>();
    /**
     * 预加载存在的数据
     */
    private List<String> mDLoadInfos = null;
    /**
     * 预加载是否正在进行
     */
    private boolean isDLoading = false;
    /**
     * 预加载线程是否停止
     */
    private volatile boolean isStopThread = false;
    /**
     * 当前预加载作业的ID
     */
    private String mShwId = null;
    /**
     * 当前下载操作
     */
    private int mCurStep = 1;
    /**
     * 当前线程的名称
     */
    private static final String MYTHREAD_NAME = "CheckActorDownLoadThread";
    /**
     * 线程最大重建次数
     */
    private static final int THREAD_MAX_COUNT = 5;
    /**
     * 预加载的是否需要返回数据的操作
     */
    private static final int PRE_DLOAD = 0;
    /**
     * 批改中第一次进入
     */
    private static final int FIRST_DLOAD = 1;
    /**
     * 批改中非第一次进入
     */
    private static final int OTHER_DLOAD = 2;
    /**
     * 批改点击学生加载
     */
    private static final int CLICK_DLOAD = 3;

    /**
     * Source of locally stored check data and offline student lists, used when the DAO has no row
     * and, in getFirstShwId, when the network is off or the homework is a LAN one.
     */
    private HomeWorkCheckLocalServer mLocalServer;

    /**
     * 构造函数
     *
     * @param actor
     * @param handler
     */
    public HomeWorkCheckUpDownLoadHelper(HomeWorkCheckBaseActor actor,
                                         Handler handler) {
        mActor = actor;
        mContext = mActor.getContext();
        mMyHandler = handler;
        mDao = new CheckHwInfoDAO(null);
        mLocalServer = new HomeWorkCheckLocalServer();
        // mDownLoadThread is still null at this point, so each helper starts one preload thread
        // here, and it counts as the first of THREAD_MAX_COUNT.
        if (mDownLoadThread == null) {
            createThread();
        }
    }

    /**
     * 创建线程的方法
     */
    private void createThread() {
        // The count includes the first thread, so with THREAD_MAX_COUNT 5 at most five threads are
        // ever created: the handler below replaces a crashed thread while the count is below 5 and
        // otherwise stops preloading.
        mThreadCount++;
        mDownLoadThread = new Thread(MYTHREAD_NAME) {
            public void run() {
                // Nothing in this class calls notify, so a new queue entry or a finished preload
                // is noticed on the next pass, at most 1.5 seconds later.
                while (true) {
                    // destory only sets this flag, so the thread may finish one more wait before
                    // it leaves the loop.
                    if (isStopThread) {
                        break;
                    }
                    Log.e("------download------", "thread name:" + mDownLoadThread.getName());
                    try {
                        synchronized (HomeWorkCheckUpDownLoadHelper.this) {
                            // 取数组的最后一个
                            if (mDLoadInfos == null || mDLoadInfos.size() == 0 || isDLoading) {
                                // wait releases the monitor, so the synchronized public methods
                                // and the callbacks can run while the thread idles; it also idles
                                // while isDLoading is set, which keeps at most one preload in
                                // flight.
                                HomeWorkCheckUpDownLoadHelper.this.wait(1500);
                            } else if (mDLoadInfos.size() > 0 && !isDLoading) {
                                // setPreDLoad inserts at index 0, so taking the last id serves the
                                // queue first-in first-out; e.g. setPreDLoad(a) then
                                // setPreDLoad(b) gives [b, a], and a is loaded first. The id stays
                                // queued until its preload finishes or fails.
                                mShwId = mDLoadInfos.get(mDLoadInfos.size() - 1);
                                Log.e("------download------", "dl start,shwid:" + mShwId);
                                // Setting PRE_DLOAD routes the network answer to handlePreDlResult.
                                // The request's callback restores the step it was sent with before
                                // success() or fail() read mCurStep.
                                mCurStep = 0;
                                isDLoading = true;
                                // If the data is found locally, startDLoadTask clears isDLoading
                                // before returning, so the next pass starts at once; otherwise the
                                // flag stays set until the network answer arrives.
                                startDLoadTask(mShwId);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current wait short; the loop keeps running
                        // until isStopThread is set.
                        e.printStackTrace();
                    }
                }
            }
        };

        // 处理线程异常退出的问题
        this.mDownLoadThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Runs on the dying thread; the replacement shares the queue, cache and flags with
                // it.
                if (mThreadCount < THREAD_MAX_COUNT) {
                    createThread();
                } else {
                    // 如果异常退出次数已经超过指定的值，销毁线程
                    destory();
                }
            }
        });
        mDownLoadThread.start();
    }

    /**
     * 判断异步请求返回结果是否成功，失败时发送对应的消息
     */
    private boolean isSuccess(final String result) {
        // Only these two markers count as failure, and any other text is left to the parser. Each
        // failure sends its own message before returning false: 1038 for the timeout text, 1001
        // for an HTML page.
        boolean isSuccess = true;
        if (result.contains("socket time out")) {
            mMyHandler.sendEmptyMessage(1038);
            isSuccess = false;
        } else if (result.contains("<!DOCTYPE HTML")) {
            // 特殊返回处理
            mMyHandler.sendEmptyMessage(1001);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 空中课堂的请求和判断
     */
    public void httpRequestAirMcv(String workid, final String lessonid) {
        // After 1041, one of 1042, 1038 or 1001 follows, depending on how the request ends.
        mMyHandler.sendEmptyMessage(1041);
        // 初始化参数
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // lessonid is sent only when given, and whether it is empty also decides below if the
        // stored list is replaced or kept.
        if (!StringUtils.isEmpty(lessonid)) {
            params.put("lessonid", lessonid);
        }
        // 获取请求的URL
        String url = UrlFactory.getMicLessonlist();
        // 获取空中课堂列表
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (!isSuccess(result)) {
                            return;
                        } else {
                            // 增量处理和清空处理
                            if (StringUtils.isEmpty(lessonid))
                                ((CheckStudentModelActor) mActor).getAirRecordInfos().clear();

                            // With no lessonid the actor's air-record list was cleared just above;
                            // with one, the existing entries stay and the parser gets the same
                            // list. The cast throws ClassCastException if the actor is of another
                            // type.
                            CheckHomeworkJsonParseHelper.getNewworkMvcInfo
                                    (((CheckStudentModelActor) mActor).getAirRecordInfos(), result);
                            mMyHandler.sendEmptyMessage(1042);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mMyHandler.sendEmptyMessage(1001);
                    }
                });
    }

    /**
     * 启动上传线程
     *
     * @param info
     * @param stuinfo
     */
    public void startUpLoadThread(CheckHwInfo info, StudentListItemInfo stuinfo) {
        // The DAO, the broadcast and the upload binder all get these clones, never the caller's
        // objects.
        CheckHwInfo infotemp = info.clone();
        StudentListItemInfo stuinfotemp = stuinfo.clone();
        if (mActor != null) {
            // Status 1047 is written into the stored clone; the lookup uses the original info's
            // key, so an existing row for that key is updated rather than inserted again.
            int status = 1047;
            infotemp.setStatus(status);
            CheckHwInfo data = this.mDao.find(info.getKey());
            if (data == null) {
                this.mDao.insert(infotemp);
            } else {
                this.mDao.update(infotemp);
            }
            // The broadcast carries the same status code with the cloned student item; the binder
            // step is skipped when the actor has no binder.
            AppModule.instace().broadcast(mContext, status, stuinfotemp);
            if (mActor.getUpLoadBinder() != null) {
                mActor.getUpLoadBinder().setCheckHwInfo(infotemp);
            }
        }
    }

    /**
     * 第一次进入 |点击 获取当前点击的学生的批改信息
     */
    public synchronized void httpRequestCheckInfo(String shwid, final boolean isClickStudent) {
        // mCurStep is set before any lookup because startDLoadTask reads it on the local path and
        // passes it to stepCallBack on the network path.
        mMyHandler.sendEmptyMessage(1039);
        mCurStep = OTHER_DLOAD;
        if (isClickStudent) {
            mCurStep = CLICK_DLOAD;
        }

        // A cached entry is used once: a clone goes to the var manager and the entry is removed,
        // so a second request for the same shwid goes through startDLoadTask.
        if (!mCacheDLoadData.containsKey(shwid)) {
            Log.e("pigai", "http start dload stu, shwid is " + shwid);
            // 启动网络请求
            startDLoadTask(shwid);
        } else {
            Log.e("pigai", "http get stu from cache, shwid is " + shwid);
            // 如果找到，将该对象设置到试题列表中，并清除缓存
            mActor.mVarManager.setCheckHwInfo(mCacheDLoadData.get(shwid).clone());
            mCacheDLoadData.remove(shwid);
            // 刷新界面
            if (isClickStudent) {
                mMyHandler.sendEmptyMessage(1057);
            } else {
                mMyHandler.sendEmptyMessage(1040);
            }
        }
    }

    /**
     * 进入获取全班成员的方法
     */
    public synchronized void getFirstShwId(RequestParams params, String url) {
        // 设置进入请求的flag
        if (GlobalVariables.getNetWorkStatu() && !mActor.mVarManager.mIsLanHw) {
            // The online answer returns through stepCallBack(FIRST_DLOAD) to
            // handleFirstShwIdResult. The offline or LAN branch builds the same kind of JSON
            // locally and calls that handler directly, so both paths share one parser.
            mCurStep = FIRST_DLOAD;
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, stepCallBack(FIRST_DLOAD));
        } else {
            // 获取离线的最近一次的下载的结果数据
            boolean isrevise = mActor.mVarManager.isRevise();
            int queType = mActor.mVarManager.mQueType;
            // index is 1 for a re-correction and 0 otherwise, and is passed on unchanged with the
            // homework, class, question and current shwid values.
            int index = 0;
            if (mActor.mVarManager.isReCorrect) {
                index = 1;
            }
            JSONObject json = this.mLocalServer.getAllOffStuByFirst(mActor.mVarManager.getHwId(), mActor.mVarManager.mCurClassId,
                    mActor.mVarManager.mQueId, isrevise, queType, index, mActor.mVarManager.mShwId);
            // Called directly here, so the offline result is handled before getFirstShwId returns.
            handleFirstShwIdResult(json.toString());
        }
    }

    /**
     * 设置预加载数据
     *
     * @param shwid
     */
    public synchronized void setPreDLoad(String shwid) {
        // 设置预加载数据的方法
        if (mDLoadInfos == null) {
            // The list is created on first use; until then the preload thread treats the null list
            // like an empty one and keeps waiting.
            mDLoadInfos = new ArrayList<String>();
        }
        // 如果存在则不添加到预加载数据数组中
        if (!mDLoadInfos.contains(shwid)) {
            // New ids go to the front while the thread takes from the back. An id already queued
            // keeps its place, but an id that has left the queue or sits in the cache can be
            // queued again.
            mDLoadInfos.add(0, shwid);
            Log.e("pigai", "set predload stu, shwid is " + shwid);
            Logging.writeLog("------download data------,shwid:" + shwid);
        }

    }

    /**
     * 获取本地存在的批改数据
     *
     * @param shwid
     * @return
     */
    private CheckHwInfo getHasLocalInfo(String shwid) {
        // 1. 首先取已经存在数据库中的批改数据
        String key = shwid + "," + mActor.mVarManager.mQueId;
        // The key has the form shwid,queId, with ",correct" added in revise mode, e.g. s1,q7 or
        // s1,q7,correct; setStuList builds its keys the same way, so both look up the same DAO
        // row.
        if (mActor.mVarManager.isRevise()) {
            key += ",correct";
        }
        // A database row wins over the local file, which is read only when there is no row.
        CheckHwInfo data = this.mDao.find(key);
        if (data == null) {
            // 获取本地文件夹中的批改数据
            JSONObject hwjson = mLocalServer.getLocalHwJson(shwid, mActor.mVarManager.mQueId,
                    mActor.mVarManager.isRevise());
            // An empty local JSON object means there is no file data, and null is returned so the
            // caller falls back to the network.
            if (hwjson.length() != 0) {
                /** 设置当前的批改数据 */
                data = new CheckHwInfo();
                setCurHwInfo(data, hwjson.toString());
            }
        }
        return data;
    }

    /**
     * 开始预加载试题
     */
    private void startDLoadTask(String shwid) {
        // 解析批改数据，并赋值到各个地方
        CheckHwInfo data = getHasLocalInfo(shwid);
        // Local data skips the network for every step. A preload only caches it and drops the
        // queue entry; any other step makes it the current check info and notifies the UI
        // directly.
        if (data != null) {
            if (mCurStep == PRE_DLOAD) {
                mCacheDLoadData.put(shwid, data);
                // Removal uses mShwId, the id the thread picked, which for a preload is the same
                // value as shwid.
                if (mDLoadInfos.contains(mShwId)) {
                    mDLoadInfos.remove(mShwId);
                }
                // Clearing the flag here lets the thread pick the next id on its next pass without
                // waiting for the network.
                isDLoading = false;
            } else {
                mActor.mVarManager.setCheckHwInfo(data);
                if (mCurStep == CLICK_DLOAD) {
                    mMyHandler.sendEmptyMessage(1057);
                } else {
                    mMyHandler.sendEmptyMessage(1040);
                }
            }
        } else {
            // 1.封装参数
            Log.e("pigai", "predownload http shwid is " + shwid);
            // The id is added to the actor's base parameters, and stepCallBack(mCurStep) fixes the
            // step now, so the answer is routed by it even if mCurStep changes before the reply.
            RequestParams params = mActor.getParams(false);
            params.put("swhid", shwid);
            // 2.开始请求
            String url = mActor.getRequestUrl(false);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, stepCallBack(mCurStep));
        }
    }

    /**
     * 预加载试题的结果处理
     *
     * @param result
     */
    private void handlePreDlResult(String result) {
        // 判定线程是否停止，如果停止则不做处理
        if (isStopThread) {
            // After destory, late preload answers are dropped without touching the queue or the
            // flag.
            return;
        }
        if (isSuccess(result)) {
            Log.e("pigai", "predownload http shwid success");
            // Each answer is parsed into a new object filed under mShwId; with only one preload in
            // flight, that id belongs to this answer.
            CheckHwInfo cache = new CheckHwInfo();
            setCurHwInfo(cache, result);
            cache.setShwId(mShwId);
            mCacheDLoadData.put(cache.getShwId(), cache);
            // Every picture path of the parsed info is passed to Glide with the helper's context;
            // an exception there is printed and the entry stays cached.
            int size = cache.getPicQuesInfos().size();
            if (size > 0) {
                try {
                    for (PicQuesInfo info : cache.getPicQuesInfos()) {
                        Glide.with(mContext).load(info.getPicPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not the answer was valid, so a failed id is dropped rather than retried,
        // and the thread moves on.
        if (mDLoadInfos.contains(mShwId)) {
            mDLoadInfos.remove(mShwId);
        }
        isDLoading = false;
    }

    /**
     * 处理非预加载的结果
     *
     * @param result
     */
    private void handleOtherDlResult(String result) {
        // On failure 1055 follows the 1038 or 1001 that isSuccess already sent. On success both
        // branches parse into the var manager's existing check info in place; only the message
        // differs: 1057 for a click, 1040 otherwise.
        if (!isSuccess(result)) {
            mMyHandler.sendEmptyMessage(1055);
        } else {
            if (mCurStep == CLICK_DLOAD) {
                // 设置批改数据的结果
                setCurHwInfo(mActor.mVarManager.getCheckHwInfo(), result);
                // 发送刷新全部数据的消息
                mMyHandler.sendEmptyMessage(1057);
            } else {
                // 设置批改数据的结果
                setCurHwInfo(mActor.mVarManager.getCheckHwInfo(), result);
                // 发送获取当前数据完成的消息
                mMyHandler.sendEmptyMessage(1040);
            }
        }
    }

    /**
     * 销毁预加载线程
     */
    public void destory() {
        // The flag stops the preload thread on its next pass and makes handlePreDlResult ignore
        // late answers; the thread is neither interrupted nor joined.
        isStopThread = true;
        Log.e("------download------", "destory thread");
    }

    /**
     * 处理进入获取第一个人shwid的处理
     *
     * @param json
     */
    public void handleFirstShwIdResult(String json) {
        // Expects a "list" array of students, the first student's "shwid" and that student's data
        // under "first". Any exception, e.g. a missing list, no entry matching shwid, or a missing
        // "first" object when it is needed, sends 1055 instead of 1040.
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("list");
            String firstshwid = obj.optString("shwid");
            // 设置当前点击进入的班级学生信息
            setStuList(array, firstshwid);
            // 设置当前的试题信息
            setCurStuQueInfo(obj.optJSONObject("first"), firstshwid);

            // 设置当前人的批改数据的结果,并显示
            mMyHandler.sendEmptyMessage(1040);
        } catch (Exception e) {
            mMyHandler.sendEmptyMessage(1055);
        }
    }

    /**
     * 设置当前作业数据信息
     *
     * @param json
     */
    private void setCurStuQueInfo(JSONObject json, String shwid) {
        // Sources are tried in order: the DAO row under the current student's key, then the local
        // file, then the server's "first" object.
        mActor.mVarManager.setCurStuInfo();
        StudentListItemInfo stuInfo = mActor.mVarManager.getCurStuInfo();
        CheckHwInfo info = this.mDao.find(stuInfo.getKey());
        if (info != null) {
            // 1. 首先检查数据库中是否存在批改数据，如果存在，则设置批改数据
            mActor.mVarManager.setCheckHwInfo(info.clone());
        } else {
            // 2.检测是否存在本地文件信息
            JSONObject hwjson = mLocalServer.getLocalHwJson(shwid,
                    mActor.mVarManager.mQueId, mActor.mVarManager.isRevise());
            if (hwjson.length() != 0) {
                setCurHwInfo(mActor.mVarManager.getCheckHwInfo(), hwjson.toString());
            } else {
                //设置第一个人的数据为当前的批改数据
                setCurHwInfo(mActor.mVarManager.getCheckHwInfo(), json.toString());
            }
        }
    }

    /**
     * 设置学生列表数据
     *
     * @param array
     * @param firstshwid
     */
    private void setStuList(JSONArray array, String firstshwid) {
        List<String> completedkeys = mActor.mVarManager.getCompletedKeys();
        List<String> allkeys = mActor.mVarManager.getAllKeys();
        List<StudentListItemInfo> infos = mActor.mVarManager.getUnMarkedStuInfos();
        boolean isReCorrect = mActor.mVarManager.isReCorrect;
        boolean isRevise = mActor.mVarManager.isRevise();
        // The three lists belong to the var manager and are cleared and refilled in place, so
        // anything holding them sees the new contents.
        completedkeys.clear();
        allkeys.clear();
        infos.clear();
        StudentListItemInfo firstinfo = null;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            String shwId = obj.optString("shwid");
            int iscom = obj.optInt("status");
            String key = shwId + "," + mActor.mVarManager.mQueId;
            if (isRevise) {
                key += ",correct";
            }
            // 判定是否存在本地文件信息
            int islocalcom = isHasLocalData(shwId, key);
            if (-1 != islocalcom) {
                iscom = islocalcom;
            }
            StudentListItemInfo info = new StudentListItemInfo();
            setItemInfo(info, obj, key, isReCorrect, iscom);
            // Status 2 or 3 means marked, 0 unmarked and 1 marking; in re-correction every student
            // counts as marked.
            if (StringUtils.isEqual(firstshwid, shwId)) {
                // 设置第一个未批学生的信息
                firstinfo = info.clone();
            } else {
                // Other students join the unmarked list only when unmarked, marking or
                // re-corrected, each at index 0, so the list runs in reverse order; e.g. [A,
                // B(first), C] with A and C unmarked gives [C, A] here and [C, A, B] after the
                // loop.
                if (iscom == 0 || 1 == iscom || isReCorrect) {
                    infos.add(0, info);
                }
            }

            // completedkeys gets marked students, every student in re-correction, including the
            // first one; allkeys gets every student in server order.
            if (isReCorrect || 2 == iscom || 3 == iscom) {
                // 填充批阅列表
                completedkeys.add(key);
            }
            // 填充数组
            allkeys.add(key);
        }
        // 首先添加该第一个未批的学生信息
        firstinfo.setStatus(StudentListItemInfo.HomeWorkStatus.unmarked);
        // The first student is appended last and set to unmarked whatever its status; if no entry
        // matched firstshwid, firstinfo is null and the setStatus call throws, which
        // handleFirstShwIdResult catches.
        infos.add(firstinfo);
        Log.e("pigai", "initstuinfos unmark size is " + infos.size());
    }

    /**
     * 判定本地数据是否存在
     *
     * @param shwid
     * @return
     */
    private int isHasLocalData(String shwid, String key) {
        int completed;
        // A DAO row for the key counts as 2, so a saved check always shows as marked; otherwise
        // the local server's value for shwid is returned unchanged, and setStuList ignores -1.
        boolean result = this.mDao.hasObj(key);
        if (result) {
            completed = 2;
        } else {
            // 获取本地文件夹中的批改数据
            completed = mLocalServer.isLocalComplete(shwid);
        }
        return completed;
    }

    /**
     * 设置各项信息
     *
     * @param info
     * @param obj
     */
    private void setItemInfo(StudentListItemInfo info, JSONObject obj,
                             String key, boolean isReCorrect, int iscom) {
        // Outside re-correction, a code other than 0 to 3 (e.g. -1) sets no status, so the item
        // keeps whatever status it started with.
        String shwId = obj.optString("shwid");
        info.setStuHwId(shwId);
        StudentInfo stu = new StudentInfo();
        stu.setName(obj.optString("name"));
        stu.setId(obj.optString("userid"));
        stu.setAvator(obj.optString("photo"));
        // 设置学生信息
        info.setStudent(stu);
        // 设置其他信息
        info.setKey(key);
        info.setQueTitle(mActor.mVarManager.mQueTitle);
        if (isReCorrect || 2 == iscom || 3 == iscom) {
            info.setStatus(StudentListItemInfo.HomeWorkStatus.marked);
        } else if (iscom == 0) {
            info.setStatus(StudentListItemInfo.HomeWorkStatus.unmarked);
        } else if (1 == iscom) {
            info.setStatus(StudentListItemInfo.HomeWorkStatus.marking);
        }
    }

    /**
     * 设置当前的作业的批改数据的信息
     *
     * @param json
     */
    private void setCurHwInfo(CheckHwInfo info, String json) {
        // The parser fills the given object in place, and revise mode is read again on each call.
        boolean isrevise = mActor.mVarManager.isRevise();
        CheckHomeworkJsonParseHelper.parseUnCheckStudentInfo(info, json, isrevise);
    }

    /**
     * The step is fixed when the request is sent and written back to mCurStep under the monitor
     * just before dispatch, because other loads may have changed it; e.g. a click sets CLICK_DLOAD
     * while a step-0 preload is pending, and the preload answer still reaches handlePreDlResult.
     */
    private HomeworkHttpHandler.HttpCallBack stepCallBack(final int step) {
        return new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                synchronized (HomeWorkCheckUpDownLoadHelper.this) {
                    mCurStep = step;
                    HomeWorkCheckUpDownLoadHelper.this.success(result);
                }
            }

            @Override
            public void fail(String result) {
                synchronized (HomeWorkCheckUpDownLoadHelper.this) {
                    mCurStep = step;
                    HomeWorkCheckUpDownLoadHelper.this.fail(result);
                }
            }
        };
    }

    @Override
    public void success(String result) {
        // Dispatch uses mCurStep, which the request's callback sets back to the step the request
        // was sent with.
        switch (mCurStep) {
            case PRE_DLOAD://预加载是否需要返回数据的操作
                handlePreDlResult(result);
                break;
            case FIRST_DLOAD://批改中第一次进入
                handleFirstShwIdResult(result);
                break;
            case OTHER_DLOAD:
            case CLICK_DLOAD://批改点击学生加载
                handleOtherDlResult(result);
                break;
            // An unknown step is ignored without any message.
            default:
                break;
        }
    }

    @Override
    public void fail(String result) {
        // A failed preload drops its id and clears the flag so the thread continues, even after
        // destory; a failure at any other step only sends 1055.
        if (mCurStep == PRE_DLOAD) {
            isDLoading = false;
            if (mDLoadInfos.contains(mShwId)) {
                mDLoadInfos.remove(mShwId);
            }
        } else {
            mMyHandler.sendEmptyMessage(1055);
        }
    }
}
