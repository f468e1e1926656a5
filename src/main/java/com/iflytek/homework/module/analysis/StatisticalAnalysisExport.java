/*
 * Downloads a homework's score spreadsheet as an .xls file, for either the current class or all
 * classes, and records it in the local database when done. downLoadAction runs the steps in order.
 * First, setParamsAndPath fills the homework and class parameters and sets mFileSavePath. Then
 * encryptRequest adds the signed identity and device fields, and the download starts under a
 * horizontal progress dialog. The save path is kept in a field because the success callback,
 * downLoadSuccess, needs the same path for the database record, after which message 2185 is
 * broadcast.
 */
package com.iflytek.homework.module.analysis;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.homework.R;
import com.iflytek.homework.db.UserComDBHelper;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisGeneralInfo;
import com.iflytek.homework.model.DownLoadScoreInfo;
import com.iflytek.homework.utils.ToastUtil;

public class StatisticalAnalysisExport {

    private Context mContext = null;
    private String mFileSavePath = null;
    private AnalysisGeneralInfo mInfo = null;

    public StatisticalAnalysisExport(Context context, AnalysisGeneralInfo info) {
        mContext = context;
        mInfo = info;
    }

    /**
     * 加密请求
     */
    private void encryptRequest(RequestParams param) {
        // The same millisecond time string is sent as safetime and hashed into key.
        long systemtime = System.currentTimeMillis();
        String time = String.valueOf(systemtime);
        String userid = "";
        try {
            // If reading the current user throws, the exception is swallowed and the request is
            // signed and sent without a user id.
            userid = GlobalVariables.getCurrentUserInfo().getUserId();
        } catch (Exception e) {

        }
        String keyName = mContext.getString(R.string.key);
        // key is the MD5 of the user id, the time and the app's key string, joined in that order
        // with no separator.
        String key = CommonUtils.getMD5(userid + time + keyName);
        if (StringUtils.isEmpty(userid))
            userid = "";
        param.put("safeid", userid);
        param.put("safetime", time);
        param.put("key", key);
        param.put("mac", CommonUtils.getMacAddress(mContext));
        param.put("machine", Build.MANUFACTURER + "_" + Build.MODEL);
        param.put("platform", "Android");
        param.put("osVersion", Build.VERSION.RELEASE);
        // apiVersion is added only when the caller has not already set one.
        if (TextUtils.isEmpty((CharSequence) param.getUrlParams().get("apiVersion")))
            param.put("apiVersion", NetworkUtils.getApplicationContext().getString(R.string.apiVersion_3_2));
    }

    /**
     * For one class, the classid parameter is sent and the class name is added to the file name.
     * For all classes no classid is sent and only the title is used. With hwId 42, title Unit3 and
     * class Class2, the single-class path is the temp path followed by 42/Unit3-Class2.xls.
     */
    private void setParamsAndPath(RequestParams params, boolean isAll) {
        params.put("workid", mInfo.getHwId());
        String clsid = mInfo.getCurClassId();
        String clsname = mInfo.getClassInfos().get(clsid);

        if (!isAll) {
            params.put("classid", clsid);
            mFileSavePath = GlobalVariables.getTempPath() + "" + mInfo.getHwId() + "/" + mInfo.getHwTitle() + "-" + clsname + ".xls";
        } else {
            mFileSavePath = GlobalVariables.getTempPath() + "" + mInfo.getHwId() + "/" + mInfo.getHwTitle() + ".xls";
        }
    }

    public void downLoadAction(boolean isAll) {
        RequestParams params = new RequestParams();
        setParamsAndPath(params, isAll);
        encryptRequest(params);
        // The request accepts the xls type and is saved to the path chosen in setParamsAndPath.
        DownloadRequest request = new DownloadRequest(UrlFactoryEx.getDownLoadScore(), params, new String[]{"xls"}, mContext);
        request.setPath(mFileSavePath);
        request.setRangeDownload(true);
        ProgressDialog progressDialog = new ProgressDialog(this.mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgress(0);
        // Progress runs from 0 to 100, and each onProcess position is set on the dialog unchanged.
        progressDialog.setMax(100);
        progressDialog.show();
        setDownLoadCallback(request, isAll, progressDialog);
    }

    private void setDownLoadCallback(DownloadRequest request, final boolean isAlldownload, final ProgressDialog progressDialog) {
        request.HttpDownLoad(new DownloadRequest.IDownloadCallback() {
            @Override
            public void setDownloadState(boolean value) {
            }

            @Override
            public void onSuccess() {
                // The file is recorded before the dialog closes; on failure only the dialog closes
                // and the error text is shown as a toast.
                downLoadSuccess(isAlldownload);
                progressDialog.dismiss();
            }

            @Override
            public void onProcess(int position) {
                progressDialog.setProgress(position);
            }

            @Override
            public void onFailure(int code, String error) {
                progressDialog.dismiss();
                ToastUtil.showShort(mContext, error);
            }

            @Override
            public boolean cancelDownLoad() {
                // Returns false on every call.
                return false;
            }
        });
    }

    /**
     * Saves a record of the finished file unless one with the same path already exists, so
     * downloading the same spreadsheet twice keeps a single row. An all-class download still
     * stores the current class's id and name, but its file name is the homework title only.
     */
    private void downLoadSuccess(boolean isAlldownload) {
        String clsid = mInfo.getCurClassId();
        String clsname = mInfo.getClassInfos().get(clsid);
        DownLoadScoreInfo info = new DownLoadScoreInfo();
        info.setClassid(clsid);
        info.setClassName(clsname);
        info.setCreationTime(System.currentTimeMillis());
        if (!isAlldownload)
            info.setFilename(mInfo.getHwTitle() + "-" + clsname);
        else
            info.setFilename(mInfo.getHwTitle());
        info.setFilepath(mFileSavePath);
        info.setHwid(mInfo.getHwId());
        if (UserComDBHelper.findDownLoadScore(mFileSavePath) == null)
            UserComDBHelper.insertDownLoadScore(info);
        ToastUtil.showShort(mContext, "下载成功");
        AppModule.instace().broadcast(mContext, 2185, null);
    }
}
