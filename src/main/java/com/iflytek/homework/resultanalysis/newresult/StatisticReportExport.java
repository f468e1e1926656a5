/*
 * Downloads a class statistics report as an .xls file and records it locally. downLoadAction
 * builds the parameters and target path, signs the request in encryptRequest, then starts a ranged
 * download while a horizontal progress dialog shows percent. On success downLoadSuccess stores a
 * DownLoadScoreInfo row for the saved path and broadcasts an app event; on failure the dialog
 * closes and the error text is toasted. mFileSavePath is written during parameter setup and read
 * again when the download succeeds.
 */
package com.iflytek.homework.resultanalysis.newresult;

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
import com.iflytek.homework.model.DownLoadScoreInfo;
import com.iflytek.homework.utils.ToastUtil;

public class StatisticReportExport {

    private Context mContext = null;

    /**
     * Set by setParamsAndPath on each downLoadAction; the download target and the database record
     * both use it, so it must be set before the request starts.
     */
    private String mFileSavePath = null;

    private DownLoadReportBean mInfo = null;

    public StatisticReportExport(Context context, DownLoadReportBean info) {
        this.mContext = context;
        this.mInfo = info;
    }

    /**
     * The key is the MD5 of user id, current millis and the R.string.key resource concatenated,
     * sent with the same id and time so the server can recompute it. If the user lookup throws,
     * the id stays empty and the hash covers time and key alone. apiVersion is filled from
     * resources only when the caller has not already set one.
     */
    private void encryptRequest(RequestParams param) {
        long systemtime = System.currentTimeMillis();
        String time = String.valueOf(systemtime);

        String hid = "";
        try {
            hid = GlobalVariables.getCurrentUserInfo().getUserId();
        } catch (Exception ex) {
        }
        String keyName = mContext.getString(R.string.key);
        String key = CommonUtils.getMD5(hid + time + keyName);

        if (StringUtils.isEmpty(hid)) {
            hid = "";
        }
        param.put("safeid", hid);
        param.put("safetime", time);
        param.put("key", key);
        param.put("mac", CommonUtils.getMacAddress(mContext));
        param.put("machine", Build.MANUFACTURER + "_" + Build.MODEL);
        param.put("platform", "Android");
        param.put("osVersion", Build.VERSION.RELEASE);
        String apiVersion = param.getUrlParams().get("apiVersion");
        if (TextUtils.isEmpty(apiVersion)) {
            param.put("apiVersion", NetworkUtils.getApplicationContext().getString(R.string.apiVersion_3_2));
        }
    }

    /**
     * A single-class export sends classId and prefixes the file name with the safeid; the
     * all-classes export omits classId. Example: type 2, class id c1, safeid s9, name A gives
     * tempPath + c1/2/s9-A.xls for one class and tempPath + c1/2/A.xls for all.
     */
    private void setParamsAndPath(RequestParams params, boolean isAll) {
        params.put("type", mInfo.getType() + "");
        params.put("teacherId", mInfo.getTeacherId());
        params.put("safeid", mInfo.getSafeid());
        String clsid = mInfo.getClassId();
        if (!isAll) {
            params.put("classId", clsid);
            mFileSavePath = GlobalVariables.getTempPath() + mInfo.getClassId() + "/" + mInfo.getType() + "/" + mInfo.getSafeid() + "-" + mInfo.getClassName() + ".xls";
        } else {
            mFileSavePath = GlobalVariables.getTempPath() + mInfo.getClassId() + "/" + mInfo.getType() + "/" + mInfo.getClassName() + ".xls";
        }
    }

    /**
     * 报告导出功能
     */
    public void downLoadAction(boolean isAll) {
        RequestParams params = new RequestParams();
        setParamsAndPath(params, isAll);
        encryptRequest(params);
        // 先从从后台下载该文件
        DownloadRequest request = new DownloadRequest(UrlFactoryEx.getDownLoadReport(), params, new String[]{"xls"}, mContext);
        request.setPath(mFileSavePath);
        request.setRangeDownload(true);
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式为水平进度条
        progressDialog.setTitle("正在下载");// 设置标题
        progressDialog.setProgress(0);// 初始进度为0
        progressDialog.setMax(100);// 最大进度为100
        progressDialog.show();
        setDownLoadCallback(request, isAll, progressDialog);
    }

    private void setDownLoadCallback(DownloadRequest request, final boolean isAlldownload, final ProgressDialog progressDialog) {
        request.HttpDownLoad(new DownloadRequest.IDownloadCallback() {

            @Override
            public void setDownloadState(boolean state) {

            }

            @Override
            public void onSuccess() {
                downLoadSuccess(isAlldownload);
                progressDialog.dismiss();
            }

            @Override
            public void onProcess(int process) {
                progressDialog.setProgress(process);

            }

            @Override
            public void onFailure(int code, String error) {
                progressDialog.dismiss();
                ToastUtil.showShort(mContext, error);
            }

            @Override
            public boolean cancelDownLoad() {
                // Returning false means this side never cancels the download.
                return false;
            }
        });
    }

    private void downLoadSuccess(boolean isAlldownload) {
        String clsid = mInfo.getClassId();
        String clsname = mInfo.getClassName();
        DownLoadScoreInfo info = new DownLoadScoreInfo();
        info.setClassid(clsid);
        info.setClassName(clsname);
        info.setCreationTime(System.currentTimeMillis());
        int type = mInfo.getType();
        String reportName = "";
        // Types 0 to 4 map to period labels; any other type leaves the label empty, so the file
        // name begins with the report word.
        if (type == 0) {
            reportName = "近一周";
        } else if (type == 1) {
            reportName = "近二周";
        } else if (type == 2) {
            reportName = "近一月";
        } else if (type == 3) {
            reportName = "近三月";
        } else if (type == 4) {
            reportName = "近半年";
        }
        if (!isAlldownload) {
            info.setFilename(reportName + "统计报告-" + clsname);
        } else {
            info.setFilename(reportName + "统计报告");
        }
        info.setFilepath(mFileSavePath);
        info.setHwid("");
        // Lookup by file path keeps repeated downloads to the same path from adding duplicate
        // rows; the toast and broadcast still run either way.
        if (UserComDBHelper.findDownLoadScore(mFileSavePath) == null) {
            UserComDBHelper.insertDownLoadScore(info);
        }
        //保存成功，发广播更新成绩单列表
        ToastUtil.showShort(mContext, "下载成功");
        AppModule.instace().broadcast(mContext, 2185, null);
    }


}
