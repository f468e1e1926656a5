/*
 * Shares a picture in stages. The file is passed to NativeUtil.compressBitmap with itself as both
 * source and target, then registered with the teacher-upload endpoint. Next it is uploaded to
 * object storage under the key that endpoint returns, and finally a transform of the resulting
 * document is requested. A busy flag allows one share at a time, and a 1000 ms click window drops
 * rapid repeat calls. Toasts go through a main-looper handler so network callbacks can raise them.
 * After a successful upload, the numeric suffix of the file name plus one is stored under
 * ShotUtils.getKey().
 */
package com.iflytek.wps.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;

import java.io.File;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * 分享工具类
 */

public class ShareUtils {

    private static ShareUtils instance;
    /**
     * Cleared when a share starts. It is set true again on registration failure or on upload
     * success or failure, not when registration succeeds.
     */
    private boolean isIdle = true;
    /**
     * Updated on every call, including dropped ones. Calls at t, t+600 and t+1200 ms share only
     * once, because each gap is 600 ms.
     */
    private long preClickTime;
    /**
     * Set from the registration response and read by sendMessage.
     */
    private String docid;
    /**
     * Set when a share starts and read by saveShareIndex after the upload succeeds.
     */
    private String fileName;
    private Handler handler = new Handler(AppUtil.getApplicationContext()
            .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Toast.makeText(AppUtil.getApplicationContext(),
                        msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    private ShareUtils() {
    }

    public boolean isIdle() {
        return isIdle;
    }

    private void toastMsg(String msgStr) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = msgStr;
        handler.sendMessage(msg);
    }

    /**
     * The size and code parameters are computed from the file on disk after compressBitmap has run
     * on it.
     */
    public void sharePic(final String path) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - preClickTime > 1000) {
            preClickTime = currentTime;
            if (!isIdle) {
                toastMsg("上个课件正在努力分享中，请稍后尝试本次分享...");
                return;
            }
            isIdle = false;
            toastMsg("正在分享");
            NativeUtil.compressBitmap(path, path);
            File file = new File(path);
            fileName = file.getName();

            RequestParams params = new RequestParams();
            params.put("keyid", "");
            params.put("category", "ghnvak6jnkdoh0hg1pdowq");
            params.put("knowledgeid", "");
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            params.put("size", file.length() + "");
            params.put("title", file.getName() + "");
            params.put("code", CommonUtils.getFileMD5String(path) + "");
            params.put("fileid", path);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.teacherUpload(), new
                    HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            // A negative code counts as failure and frees the busy flag. Otherwise
                            // the upload and sendMessage start together, without sendMessage
                            // waiting for the upload to finish.
                            int code = CommonJsonParse.getRequestCode(result);
                            if (code < 0) {
                                isIdle = true;
                                toastMsg("分享失败");
                            } else {
                                docid = CommonJsonParse.getObjectValue("docid", result);
                                String key = CommonJsonParse.getObjectValue("key", result);
                                uploadLocalMaterialforAliYun(key, path, docid);
                                sendMessage();
                            }
                        }

                        @Override
                        public void fail(String result) {
                            toastMsg("分享失败");
                            isIdle = true;
                        }
                    });
        } else {
            preClickTime = currentTime;
        }
    }

    /**
     * Posts docid and the user id; both callbacks are empty, so the outcome is ignored.
     */
    private void sendMessage() {

        RequestParams params = new RequestParams();
        params.put("docid", docid);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.sendShareDocMsg(), new
                HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {

                    }

                    @Override
                    public void fail(String result) {

                    }
                });
    }

    /**
     * The index comes from the run of digits just before ".jpg". "shot12.jpg" gives origin
     * "shot12" with last char '2'. The backward scan stops at 't', so startIndex is 4, the parsed
     * value is 12, and 13 is stored. "shot.jpg" ends in 't', so 1 is used and 2 is stored.
     */
    private void saveShareIndex() {
        String origin = fileName.split(".jpg")[0];
        int n = origin.length() - 1;
        char c = fileName.charAt(n);
        int startIndex = 0;
        int shareIndex;
        if (Character.isDigit(c)) {
            for (int i = n; i >= 0; i--) {
                char tempChar = fileName.charAt(i);
                if (!Character.isDigit(tempChar)) {
                    startIndex = i + 1;
                    break;
                }
            }
            shareIndex = Integer.valueOf(fileName.split(".jpg")[0].substring(startIndex));
        } else {
            shareIndex = 1;
        }
        IniUtils.putInt(ShotUtils.getKey(), shareIndex + 1);
    }

    /**
     * part is the key from the registration response and sets the target path. On success the busy
     * flag is freed, the index saved and transform requested; on failure only the flag is freed.
     */
    private void uploadLocalMaterialforAliYun(String part, final String path, final String docid) {
        OSSUploadHelper ossUploadHelper = new OSSUploadHelper();
        ossUploadHelper.setUploadType("appoint");
        ossUploadHelper.setAppointPath(part);
        ossUploadHelper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onProcess(int percent) {
            }

            @Override
            public void onSuccess(List<String> urls) {
                isIdle = true;
                toastMsg("已成功分享至学生端的教案模块");
                saveShareIndex();
                transform(docid, path);
            }

            @Override
            public void onFail() {
                isIdle = true;
                toastMsg("分享失败");
            }
        });
        ossUploadHelper.startSingleUpload(path);
    }

    /**
     * Sends version "0" with docid; both callbacks are empty, so the result is not checked.
     */
    private void transform(String docid, String value) {
        RequestParams params = new RequestParams();
        params.put("version", 0 + "");
        params.put("docid", docid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.teacherTransForm(), new
                HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void fail(String result) {

                    }
                });
    }
}
