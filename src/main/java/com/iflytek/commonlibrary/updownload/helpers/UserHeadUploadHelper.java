/*
 * Uploads avatar images on a background thread, then registers the first uploaded key with the
 * server and reports each stage to the caller's Handler. It registers itself as the
 * OSSUploadHelper listener for onProcess, onSuccess and onFail. onSuccess triggers postToWeb,
 * whose reply arrives in success or fail through HomeworkHttpHandler. Messages use what 1047 for
 * progress with the percentage in obj, 1049 for a successful save with the txurl value in obj, and
 * 1048 for any failure.
 */
package com.iflytek.commonlibrary.updownload.helpers;

import android.os.Handler;
import android.os.Message;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.List;

/**
 * 上传头像
 */
public class UserHeadUploadHelper implements OSSUploadListener, HomeworkHttpHandler.HttpCallBack {
    private List<String> mLocalPaths;

    private Handler mHandler;

    /**
     * Kept so that the web reply handlers can interrupt the upload thread; startUpload must run
     * first, or those handlers find it null.
     */
    private Thread mThread;

    public UserHeadUploadHelper(List<String> paths, Handler handler) {
        this.mLocalPaths = paths;
        this.mHandler = handler;
    }

    public void startUpload() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                OSSUploadHelper helper = new OSSUploadHelper();
                helper.setUploadType("avator/");
                helper.setOSSUploadListener(UserHeadUploadHelper.this);
                helper.startUpload(mLocalPaths);
            }
        });
        mThread.start();
    }

    /**
     * The filepath keeps everything before the last slash, so a key like avator/a/b.jpg becomes
     * avator/a; a key with no slash makes substring throw.
     */
    private void postToWeb(String key) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        // 相对路径
        params.put("filepath", key.substring(0,key.lastIndexOf("/")));
        String url = UrlFactory.getSaveUserHeadUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
    }

    private String addTimeStampToPath(String cartoonUrl) {
        StringBuffer sb = new StringBuffer(cartoonUrl);
        String time = "/" + TimeUtils.getNowTime();
        return sb.insert(28, time).toString();
    }

    @Override
    public void onSuccess(List<String> urls) {
        // 上传成功后提交到web
        if (null != urls && urls.size() > 0) {
            postToWeb(urls.get(0));
        } else {
            mHandler.sendEmptyMessage(1048);
        }
    }

    @Override
    public void onProcess(int pro) {
        // Values outside 0..100 are dropped; valid ones are boxed into obj as an Integer.
        if (pro >= 0 && pro <= 100) {
            Message msg = new Message();
            msg.what = 1047;
            msg.obj = pro;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFail() {
        mHandler.sendEmptyMessage(1048);
    }

    @Override
    public void success(String result) {
        mThread.interrupt();
        int code = CommonJsonParse.getRequestCode(result);
        // 提交成功
        if(1 == code){
            Message msg = new Message();
            msg.what = 1049;
            msg.obj = CommonJsonParse.getObjectValue("txurl", result);
            mHandler.sendMessage(msg);
        }else{
            mHandler.sendEmptyMessage(1048);
        }
    }

    @Override
    public void fail(String result) {
        mThread.interrupt();
        mHandler.sendEmptyMessage(1048);
    }
}
