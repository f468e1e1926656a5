/*
 * Extends the chat page so a teacher can send a packed micro-lesson as a chat message and then
 * register its metadata on the server. sendMcvDialog packs the lesson folder, fills default
 * metadata, appends a local lesson message and uploads the package; the confirm listener instead
 * supplies user-chosen metadata before the same two steps. The metadata fields are shared state
 * read later by getLessIDSuccess, which posts them with the returned lesson id, so they must be
 * set before that callback runs.
 */
package com.iflytek.homework.schoolcontact;

import android.content.Context;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.schoolcontact.ChatHomePage;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.director.UrlFactoryEx;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class ChatHomePageEx extends ChatHomePage {

    /**
     * path, time and packPath are filled by sendMcvDialog and reused by the listener, so that
     * method must run first.
     */
    private String path;
    private String time;
    private String packPath;
    private String mTags;
    private String mIspublish;
    private String mCurrentName;
    private String mCurrentGrade;
    private String mGradeId;

    public ChatHomePageEx(Context context, int reUserId) {
        super(context, reUserId);
    }


    @Override
    protected void sendMcvDialog(Object object) {
        // The object must be a JSONObject; a missing path or time becomes an empty string through
        // optString.
        JSONObject json = (JSONObject) object;
        path = json.optString("path");
        time = json.optString("time");
        packPath = McvUtils.pckMcv(path, GlobalVariables.getMcvPackagePath());

        File file = new File(packPath);
        if (!file.exists()) {
            ToastUtil.showShort(getContext(), "文件不存在");
        } else {
            mTags="习题讲解";
            mIspublish="0";
            // Calendar.MONTH is zero-based, hence the plus one: on 5 March this gives 3月5日师生互动微课.
            mCurrentName=(Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"
                    + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    + "日师生互动微课";
            mCurrentGrade="";
            mGradeId= IniUtils.getString("gradid", "");
            // 3: lesson message
            setChatInfo(3, path, time);

                    // The message is added to the list before the upload starts.
                    sendFileforALiyun(packPath, "mcv/", 3);

        }

    }

    private McvSendDialog.clickSure listener = new McvSendDialog.clickSure() {
        @Override
        public void clickSure(String name, String ispublish, String currentName, String currentGrade, String gradeId) {
            mTags=name;
            mIspublish=ispublish;
            mCurrentName=currentName;
            mCurrentGrade=currentGrade;
            mGradeId=gradeId;
            setChatInfo(3, path, time);
            sendFileforALiyun(packPath, "mcv/", 3);
        }
    };

    @Override
    protected void setChatInfo(int style, String content, String time) {
        ChatInfo info = new ChatInfo();
        info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
        info.setMsgtype("0");
        info.setType(style);
        info.setContent(content);
        // 2: voice message, 3: lesson message
        if (style == 2) {
            info.setSound(content);
            info.setmSoundTime(time);
        } else if (style == 3) {
            info.setThumbnail("file://" + content + "/thumbnail.jpg");
            info.setLessonPath(content);
            info.setLessonTime(time);
            info.setmTitle(mCurrentName);
        }
        info.setTime(System.currentTimeMillis());
        info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
        info.setReuserid(mCurrReuserID);
        mList.add(info);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Selecting the position equal to the list size scrolls to the newly added last item.
        mListView.setSelection(mList.size());

    }

    @Override
    protected void getLessIDSuccess(String resultId) {
        // Reads the metadata stored by sendMcvDialog or the listener; the response is ignored on
        // both success and failure.
        RequestParams mRequst3 = new RequestParams();
        mRequst3.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        mRequst3.put("tags", mTags);
        mRequst3.put("ispublish", mIspublish);
        mRequst3.put("title",  mCurrentName);
        mRequst3.put("gradeid",  mGradeId);
        mRequst3.put("gradename",  mCurrentGrade);
        mRequst3.put("lessonId", resultId);
        String url = UrlFactoryEx.updateUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mRequst3, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {

            }

            @Override
            public void fail(String error) {

            }
        });
    }
}
