/*
 * Wraps the draft, timed-send and sent-homework requests. Each method fills a RequestParams with
 * form fields and posts it through the HomeworkHttpHandler instance to a URL from UrlFactoryEx.
 * The caller's callback is passed on unchanged, so parsing the result stays with the caller. No
 * method returns a value or retries. Field names differ from request to request (darftid, darftId,
 * workid, workId) and are sent exactly as written, so each must be kept as it stands.
 */
package com.iflytek.homework.createhomework.utils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.createhomework.bean.TimingResendBean;
import com.iflytek.homework.director.UrlFactoryEx;

public class HttpRequestUtils {

    // 保存草稿
    public static void saveDraft(String workjson, String draftid, String sendtime, int autosend, HomeworkHttpHandler.HttpCallBack handleCallBack) {

        RequestParams param = new RequestParams();
        // userid here comes from the logged-in user in GlobalVariables, whereas the resend methods
        // take it from the bean.
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("workjson", workjson);
        param.put("darftid", draftid);
        param.put("sendtime", sendtime);
        // autosend is sent as the decimal string of the int, so 1 becomes "1".
        param.put("autosend", String.valueOf(autosend));
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getSaveDraftUrl(), handleCallBack);

    }

    // 删除草稿
    public static void deleteDraft(String draftid, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        RequestParams param = new RequestParams();
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("darftid", draftid);

        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getDelDraftUrl(), handleCallBack);
    }

    // 获取草稿详情
    public static void getDraftDetail(String draftid, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        RequestParams param = new RequestParams();
        // Only the draft id is sent, and no user id is attached for the detail, create-now or
        // timing-copy requests.
        param.put("darftid", draftid);

        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getDraftDetailsUrl(), handleCallBack);
    }

    // 草稿立即布置
    public static void createHomeWorkNow(String workjson, String draftid, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        RequestParams param = new RequestParams();
        // workjson is passed through as given, with no URL encoding added here.
        param.put("workjson", workjson);
        param.put("darftid", draftid);

        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getCreateHomeworkUrl(), handleCallBack);
    }

    // 定时草稿转草稿
    public static void copyTiming2Draft(String darftid, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        RequestParams param = new RequestParams();
        param.put("darftid", darftid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getTimingCopy2DraftUrl(), handleCallBack);
    }

    // 定时重新发送
    public static void timingResend(TimingResendBean send, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        RequestParams param = new RequestParams();
        // The timed resend sends the draft id under darftId, with a capital I, and always sends
        // isareanet as "0".
        param.put("darftId", send.getId());
        param.put("userid", send.getUserId());
        param.put("classids", send.getClassId());
        param.put("workdate", send.getFinishTime());
        param.put("anwsertime", send.getAnswerTime());
        param.put("autosend", String.valueOf(send.getAutoSend()));
        param.put("sendtime", send.getSendTime());
        param.put("studentids", send.getStudentIds());
        param.put("isareanet", "0");
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getTimingResendUrl(), handleCallBack);
    }

    // 已发送重新发布
    public static void sentedResend(TimingResendBean send, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        RequestParams param = new RequestParams();
        // The sent-work resend sends the bean id under workid and adds sendtype as a string. Its
        // other fields match timingResend.
        param.put("workid", send.getId());
        param.put("userid", send.getUserId());
        param.put("classids", send.getClassId());
        param.put("workdate", send.getFinishTime());
        param.put("anwsertime", send.getAnswerTime());
        param.put("autosend", String.valueOf(send.getAutoSend()));
        param.put("sendtime", send.getSendTime());
        param.put("sendtype", String.valueOf(send.getSendType()));
        param.put("studentids", send.getStudentIds());
        param.put("isareanet", "0");
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getSentedResendUrl(), handleCallBack);

    }

    // 定时编辑
    public static void editTimingInfo(TimingResendBean bean, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        RequestParams param = new RequestParams();
        param.put("darftid", bean.getId());
        param.put("workdate", bean.getFinishTime());
        // Editing a timed send uses the key answertime, while both resend methods send the same
        // bean value as anwsertime.
        param.put("answertime", bean.getAnswerTime());
        param.put("sendtime", bean.getSendTime());
        param.put("classids", bean.getClassId());
        param.put("studentids", bean.getStudentIds());
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getEditTimingInfoUrl(), handleCallBack);
    }

    // 删除已发送
    public static void deleteSented(String workid, String userid, HomeworkHttpHandler.HttpCallBack handleCallBack) {
        final RequestParams param = new RequestParams();
        // The keys workId and userId are camel-case here, and the user id comes from the caller
        // rather than from GlobalVariables.
        param.put("workId", workid);
        param.put("userId", userid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getDeleteSentedUrl(), handleCallBack);

    }
}
