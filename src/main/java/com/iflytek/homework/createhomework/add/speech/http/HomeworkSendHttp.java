/*
 * Sends the requests that get a user's class list, update a homework's date, title and tips, save
 * a draft with optional scheduled sending, and send homework. No URL is set in a constructor.
 * Instead, each method sets mUrl, POST and a fresh body before starting, and handleResponse reads
 * mUrl to pick the reply model. setContext must come before getClassInfoList.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.createhomework.add.speech.model.ClassInfoModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.login.subjectgroupleader.SharedpreferenceUtil;

import java.util.HashMap;

public class HomeworkSendHttp extends BaseHttp {

    /**
     * Only getClassInfoList reads this, to open SharedPreferences, and it stays null until
     * setContext is called.
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 获取班级列表
     */
    public void getClassInfoList(HttpRequestListener listener) {
        SharedPreferences mPerference = SharedpreferenceUtil.getSharePerferences(mContext);
        // Roles are stored per user under the user id followed by "userroles". For example, id
        // "u1" reads key "u1userroles", and a missing entry gives the empty default.
        String userroles = mPerference.getString(GlobalVariables.getCurrentUserInfo().getUserId() + "userroles","");
        mRequestMethod = HttpMethodType.POST;
        mUrl = UrlFactoryEx.getAllClass();
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // byrole is "true" only when the stored roles contain "subject"; for example,
        // "teacher,subject" gives "true", while empty or other roles give "false".
        mBodyParams.put("byrole", StringUtils.isEmpty(userroles) ? "false" : userroles.contains("subject") ? "true" : "false");

        startHttpRequest(listener);
    }

    public void updateWorkInfo(String workid,String workdate,String title,String tipinfos,HttpRequestListener listener){
        mRequestMethod = HttpMethodType.POST;
        mUrl = UrlFactoryEx.updateWorkInfo();
        mBodyParams = new HashMap<>();
        mBodyParams.put("workid",workid);
        mBodyParams.put("workdate",workdate);
        mBodyParams.put("title",title);
        mBodyParams.put("tipinfos",tipinfos);
        startHttpRequest(listener);
    }

    /**
     * 保存草稿箱，并自动提交
     */
    public void saveHomeWorkDraft(boolean isAutoSend,String sendtime,String draftid,String workId,
                                  String json,HttpRequestListener mRequestListener){
        mUrl = UrlFactoryEx.getSaveHomeWorkDarft();
        mRequestMethod = HttpMethodType.POST;

        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // Draft id and work id are added only when non-empty, and the draft id goes under
        // "darftid", unlike the "draftid" key in forwardingHomework.
        if (!TextUtils.isEmpty(draftid)) {
            mBodyParams.put("darftid", draftid);
        }
        if(!TextUtils.isEmpty(workId)){
            mBodyParams.put("workid",workId);
        }

        // Without auto send, neither autosend nor sendtime is put in the body, so sendtime is
        // ignored.
        if (isAutoSend) {
            mBodyParams.put("autosend", String.valueOf(1));
            mBodyParams.put("sendtime", sendtime);
        }
        mBodyParams.put("workjson", json);

        startHttpRequest(mRequestListener);
    }

    /**
     * @param workid     保存或发送的作业id
     * @param json       发送的作业内容。
     * @param mRequestListener 网络回调。
     */
    public void forwardingHomework(String draftid,String workid, String json, HttpRequestListener mRequestListener) {
        // Unlike saveHomeWorkDraft, this body carries no userid.
        mUrl = UrlFactoryEx.getCreateHomeworkUrlEval();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        if (!TextUtils.isEmpty(draftid)) {
            mBodyParams.put("draftid", draftid);
        }
        if(!TextUtils.isEmpty(workid)){
            mBodyParams.put("workid",workid);
        }
        mBodyParams.put("workjson", json);
        startHttpRequest(mRequestListener);
    }

    /**
     * Every URL other than the class list URL parses into a plain BaseModel, so the model chosen
     * depends on mUrl still holding the URL of the request being answered.
     */
    @Override
    public BaseModel handleResponse(String str) {
        if (mUrl.contains(UrlFactoryEx.getAllClass())) {
            return gson.fromJson(str, ClassInfoModel.class);
        } else {
            return gson.fromJson(str, BaseModel.class);
        }
    }
}
