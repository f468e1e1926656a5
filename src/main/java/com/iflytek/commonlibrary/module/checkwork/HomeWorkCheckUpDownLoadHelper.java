/*
 * Fetches, caches and stores each student's grading data while homework is checked, and reports
 * progress to the actor's Handler as numbered messages. The constructor starts a background loop
 * that polls mDLoadInfos every 1.5 s and prefetches one queued id at a time into mCacheDLoadData.
 * httpRequestCheckInfo takes a cached entry when one exists and otherwise requests the data
 * directly. getFirstShwId fills the actor's student lists and current info. startUpLoadThread
 * saves a record through CheckHwInfoDAO and hands it to the actor's upload binder. The loop runs
 * until destory sets isStopThread.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeworkStorageDatas;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批改作业时批改信息的预下载、请求与上传
 */
public class HomeWorkCheckUpDownLoadHelper {
    private static final String MYTHREAD_NAME = "CheckActorDownLoadThread";
    /**
     * Receives every status code this class sends, including those sent from HTTP callbacks.
     */
    private Handler mMyHandler = null;
    private Context mContext = null;
    private HomeWorkCheckBaseActor mActor = null;
    private CheckHwInfoDAO mDao = null;

    private Thread mDownLoadThread = null;
    /**
     * Limits how many loop threads may be created. mThreadCount counts the first thread as 1, so
     * the uncaught handler makes at most four replacements and calls destory when the fifth thread
     * dies.
     */
    private static final int THREAD_MAX_COUNT = 5;
    private int mThreadCount = 0;
    /**
     * Prefetched data keyed by shwid and created on first use; httpRequestCheckInfo removes an
     * entry when it uses it, so each prefetched result serves one request.
     */
    private Map<String, CheckHwInfo> mCacheDLoadData = null;
    /**
     * setPreDLoad inserts at the head, the loop reads the tail, and finished prefetches remove the
     * tail, so ids are handled first-in first-out; list changes are made under synchronized(this).
     */
    private volatile List<String> mDLoadInfos = null;//存放需要预加载的学生作业id
    /**
     * True while a prefetch request is in flight, so the loop starts at most one at a time;
     * startDLoadTask sets it and both callbacks clear it.
     */
    private volatile boolean isDLoading = false;
    private volatile boolean isStopThread = false;
    /**
     * Id of the current prefetch; handleSucResult tags the cached entry with this field.
     */
    private String mShwId = null;

    public HomeWorkCheckUpDownLoadHelper(HomeWorkCheckBaseActor actor, Handler handler) {
        mActor = actor;
        mContext = mActor.getContext();
        mMyHandler = handler;
        // The field is still null when the constructor runs, so every instance starts a thread.
        if (mDownLoadThread == null) {
            createThread();
        }
    }

    private void createThread() {
        mThreadCount++;
        mDownLoadThread = new Thread(MYTHREAD_NAME) {
            @Override
            public void run() {
                while (!isStopThread) {
                    Log.e("----------download----------", "thread name:" + mDownLoadThread.getName());
                    try {
                        // If the queue is empty or a prefetch is pending, the loop sleeps 1.5 s
                        // and checks again; an interrupt is only printed and the loop continues.
                        if (mDLoadInfos == null || mDLoadInfos.size() == 0 || isDLoading) {
                            Thread.sleep(1500);
                        } else if (mDLoadInfos.size() > 0 && !isDLoading) {
                            synchronized (HomeWorkCheckUpDownLoadHelper.this) {
                                // The tail is read but not removed; it leaves the queue only when
                                // the request finishes, so setPreDLoad cannot queue it again
                                // meanwhile.
                                mShwId = mDLoadInfos.get(mDLoadInfos.size() - 1);
                            }
                            Log.e("----------download----------", "dl start,shwid:" + mShwId);
                            startDLoadTask(true, mShwId, false);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // If the loop dies from an uncaught exception, a new thread is started, up to the
        // THREAD_MAX_COUNT limit.
        mDownLoadThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread arg0, Throwable arg1) {
                if (mThreadCount < THREAD_MAX_COUNT) {
                    createThread();
                } else {
                    destory();
                }
            }
        });
        mDownLoadThread.start();
    }

    /**
     * A body containing "socket time out" sends 1038 and a body with an HTML doctype sends 1001,
     * and both count as failure; any other text, including an empty string, counts as success.
     */
    private boolean isSuccess(String result) {
        if (result.contains("socket time out")) {
            mMyHandler.sendEmptyMessage(1038);
            return false;
        } else if (result.contains("<!DOCTYPE HTML")) {
            mMyHandler.sendEmptyMessage(1001);
            return false;
        }
        return true;
    }

    /**
     * 获取全部mvc列表
     */
    public void httpRequestAirMcv(String hwid) {
        // 1041 is sent before the request and 1042 once the list is parsed.
        mMyHandler.sendEmptyMessage(1041);
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid", hwid);
        String url = UrlFactory.getNetworkMvcListUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // On success the actor's air record list is cleared and refilled from the result,
                // so mActor must be a CheckStudentModelActor.
                if (!isSuccess(result)) {
                    // 加载网络数据：异常1001
                    mMyHandler.sendEmptyMessage(1001);
                } else {
                    ((CheckStudentModelActor) mActor).getAirRecordInfos().clear();
                    CheckHomeworkJsonParseHelper.getNewworkMvcInfo(((CheckStudentModelActor) mActor).getAirRecordInfos(), result);
                    mMyHandler.sendEmptyMessage(1042);
                }
            }

            @Override
            public void fail(String error) {
                // 加载网络数据：异常1001
                mMyHandler.sendEmptyMessage(1001);
            }
        });
    }


    /**
     * 保存批改信息到本地并交给上传服务
     */
    public void startUpLoadThread(CheckHwInfo info) {
        // Created on first use with a null argument; the other DAO users here reuse it.
        if (mDao == null) {
            mDao = new CheckHwInfoDAO(null);
        }

        if (mActor != null) {
            // 1047 is stored as the record's status and also used below as the broadcast code.
            info.setStatus(1047);

            // Looked up by key so the record is inserted once and updated after that.
            CheckHwInfo data = mDao.find(info.getKey());
            if (data == null) {
                mDao.insert(info);
            } else {
                mDao.update(info);
            }

            // With no binder the record stays saved locally, but the return also skips the
            // broadcast.
            if(mActor.getUpLoadBinder() == null) return;
            mActor.getUpLoadBinder().setCheckHwInfo(info);
        }
        AppModule.instace().broadcast(mContext, 1047, mActor.mVarManager.getCurStuInfo());
    }

    /**
     *  给定一个shwid,检测缓存是否存在此shwId,如果不存在
     *  请求后台该shwid对应的批改信息
     *
     * @param isClickStudent   true: 走点击学生回调逻辑
     *                         false: 走上一个和下一个回调逻辑
     *
     * @param shwid
     */
    public void httpRequestCheckInfo(String shwid,boolean isClickStudent) {
        // 1039 is sent first. On a cache hit a clone of the cached info becomes the current info
        // and the entry is removed; 1057 answers a student click and 1040 answers previous/next.
        // On a miss a direct request is made.
        mMyHandler.sendEmptyMessage(1039);
        if(mCacheDLoadData != null && mCacheDLoadData.containsKey(shwid)){
            mActor.mVarManager.setUnCheckStudentInfo(mCacheDLoadData.get(shwid).clone());
            mCacheDLoadData.remove(shwid);
            if(isClickStudent){
                mMyHandler.sendEmptyMessage(1057);
            }else{
                mMyHandler.sendEmptyMessage(1040);
            }
        }else{
            startDLoadTask(false, shwid, isClickStudent);
        }
    }

    /**
     * Ignores duplicate ids and puts new ids at the head of the queue.
     */
    public void setPreDLoad(String shwid) {
        synchronized (this) {
            if (mDLoadInfos == null) {
                mDLoadInfos = new ArrayList<String>();
            }
            if (!mDLoadInfos.contains(shwid)) {
                mDLoadInfos.add(0, shwid);
            }
        }
    }

    /**
     * Prefetches (isPreDload true) set isDLoading and use the queue; direct requests affect
     * neither. The id is added under the key "swhid" to the actor's parameters.
     */
    private void startDLoadTask(final boolean isPreDload, final String shwid, final boolean isClickStudent) {
        if (isPreDload) {
            this.isDLoading = true;
        }
        RequestParams params = mActor.getParams();
        params.put("swhid", shwid);
        String url = mActor.getRequestUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                handleSucResult(result, isPreDload, isClickStudent);
            }

            @Override
            public void fail(String result) {
                // A failed direct request sends 1055. A failed prefetch frees the loop and drops
                // the queue tail, so that id is not retried unless it is queued again.
                if (!isPreDload) {
                    mMyHandler.sendEmptyMessage(1055);
                } else {
                    isDLoading = false;
                    synchronized (HomeWorkCheckUpDownLoadHelper.this) {
                        mDLoadInfos.remove(mDLoadInfos.size() - 1);
                    }
                    Log.e("----------download----------", "dl endfail,shwid:" + shwid);
                }
            }
        });
    }

    private void handleSucResult(String result, boolean isPreDload, boolean isClickStudent) {
        if (isPreDload) {
            if (isSuccess(result)) {
                CheckHwInfo cache = new CheckHwInfo();
                CheckHomeworkJsonParseHelper.parseUnCheckStudentInfo(cache, result, mActor.isTrue(R.string.correct));
                if (mCacheDLoadData == null) {
                    mCacheDLoadData = new HashMap<String, CheckHwInfo>();
                }
                // The entry is keyed by mShwId, the id the loop read from the queue tail.
                cache.setShwId(mShwId);
                mCacheDLoadData.put(cache.getShwId(), cache);
                //预加载图片
                int size = cache.getPicQuesInfos().size();
                // Each question image is requested through ImageLoader with no listener, so it is
                // fetched ahead of display.
                if (size > 0) {
                    List<PicQuesInfo> picquesinfos = cache.getPicQuesInfos();
                    for (PicQuesInfo info : picquesinfos) {
                        String imgId = info.getPicPath();
                        ImageLoader.getInstance().loadImage(imgId, CommonLibraryApplication.getDisplayOption(), null);
                    }
                }
                Log.e("----------download----------", "dl endsuccess,shwid:" + mShwId);
            } else {
                Log.e("----------download----------", "dl endfail,shwid:" + mShwId);
            }
            // The tail is removed whether the result parsed or not; isDLoading is cleared
            // afterward so the loop can take the next id.
            synchronized (this) {
                mDLoadInfos.remove(mDLoadInfos.size() - 1);
            }
            isDLoading = false;

        } else {
            // The direct result is parsed into the actor's current CheckHwInfo, and then 1057 or
            // 1040 is sent as in httpRequestCheckInfo.
            if (!isSuccess(result)) {
                mMyHandler.sendEmptyMessage(1055);
            } else if (isClickStudent) {
                setCurHwInfo(result);
                mMyHandler.sendEmptyMessage(1057);
            } else {
                setCurHwInfo(result);
                mMyHandler.sendEmptyMessage(1040);
            }
        }
    }

    /**
     * Only sets the flag; the loop exits when its current sleep or pass ends, and requests already
     * sent still call back.
     */
    public void destory(){
        isStopThread = true;
        Log.e("----------download----------", "destory thread");
    }

    public void getFirstShwId(RequestParams params, String url) {
        mMyHandler.sendEmptyMessage(1039);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Only a request code of 1 counts as success; any other code sends 1055.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    handleFirstShwId(result);
                } else {
                    mMyHandler.sendEmptyMessage(1055);
                }
            }

            @Override
            public void fail(String failInfo) {
                mMyHandler.sendEmptyMessage(1055);
            }
        });
    }

    /**
     * Reads "list", "first" and "shwid". Any exception sends 1055; for example, a missing "list"
     * gives a null array, and array.length() in setStuList then throws.
     */
    private void handleFirstShwId(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("list");
            setStuList(array);
            setCurStuQueInfo(obj.optJSONObject("first"), obj.optString("shwid"));
            mMyHandler.sendEmptyMessage(1040);
        } catch (Exception e) {
            mMyHandler.sendEmptyMessage(1055);
        }
    }

    /**
     * Maps record key to status for saved records whose work id matches the current homework.
     */
    private HashMap<String, Integer> getLocalCheckedStuList() {
        HashMap<String, Integer> keys = new HashMap<String, Integer>();
        if (mDao == null) {
            mDao = new CheckHwInfoDAO(null);
        }

        List<CheckHwInfo> infos = mDao.findAll("");

        if (infos != null) {
            int size = infos.size();
            String workid = mActor.mVarManager.getHwId();
            for (int i = 0; i < size; i++) {
                CheckHwInfo info = infos.get(i);
                if (StringUtils.isEqual(workid, info.getWorkId())) {
                    keys.put(info.getKey(), info.getStatus());
                }
            }
        }
        return keys;
    }

    /**
     * Needs a CheckQuestionModelActor. A locally saved record for the current student takes
     * priority over the server's "first" object.
     */
    private void setCurStuQueInfo(JSONObject json, String shwid) {
        ((CheckQuestionModelActor) mActor).setCurStuInfo();
        if (mDao == null) {
            mDao = new CheckHwInfoDAO(null);
        }
        StudentListItemInfo stuInfo = mActor.mVarManager.getCurStuInfo();
        CheckHwInfo info = mDao.find(stuInfo.getKey());
        if (info != null) {
            mActor.mVarManager.setUnCheckStudentInfo(info.clone());
        } else {
            setCurHwInfo(json.toString());
        }
    }

    /**
     * Clears and rebuilds the completed keys, all keys and the unmarked list from the server
     * array.
     */
    private void setStuList(JSONArray array) {
        mActor.mVarManager.getCompletedKeys().clear();
        mActor.mVarManager.getAllKeys().clear();
        List<StudentListItemInfo> infos = mActor.mVarManager.getUnMarkedStuInfos();
        infos.clear();
        getLocalCheckedStuList();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            String shwId = array.optJSONObject(i).optString("shwid");
            // Example key: shwid "s1" and question "q2" give "s1,q2", or "s1,q2,correct" in
            // correct mode.
            String key = shwId + "," + HomeworkStorageDatas.getCurQueId();
            if (mActor.isTrue(R.string.correct)) {
                key += ",correct";
            }
            StudentListItemInfo info = new StudentListItemInfo();
            info.setStuHwId(shwId);
            StudentInfo stu = new StudentInfo();
            stu.setName(array.optJSONObject(i).optString("name"));
            stu.setId(array.optJSONObject(i).optString("userid"));
            stu.setAvator(array.optJSONObject(i).optString("photo"));
            info.setStudent(stu);
            info.setKey(key);
            info.setQueTitle(HomeworkStorageDatas.getCurQueTitle());

            int iscom = array.optJSONObject(i).optInt("iscom");

            boolean isReCorrect = false;
            if (mActor instanceof CheckQuestionModelActor) {
                isReCorrect = ((CheckQuestionModelActor) mActor).isReCorrect();
            }

            // In re-correct mode every student goes into the list as marked and also counts as
            // completed. Otherwise iscom 0 lists the student as unmarked and other values count as
            // completed only. Inserting at index 0 reverses the server order.
            if (isReCorrect) {
                info.setStatus(StudentListItemInfo.HomeWorkStatus.marked);
                infos.add(0, info);
                mActor.mVarManager.getCompletedKeys().add(key);
            } else if (iscom == 0) {
                info.setStatus(StudentListItemInfo.HomeWorkStatus.unmarked);
                // 添加到未批改列表
                infos.add(0, info);
            } else {
                mActor.mVarManager.getCompletedKeys().add(key);
            }
            // 添加到所有
            mActor.mVarManager.getAllKeys().add(key);
        }
    }

    /**
     * Fills the actor's shared CheckHwInfo in place rather than replacing it.
     */
    private void setCurHwInfo(String json) {
        CheckHomeworkJsonParseHelper.parseUnCheckStudentInfo(mActor.mVarManager.getCheckHwInfo(), json, mActor.isTrue(R.string.correct));
    }
}
