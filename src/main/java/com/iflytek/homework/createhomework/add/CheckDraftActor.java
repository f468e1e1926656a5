/*
 * Loads a saved homework draft from the server and fills the shared create homework screen with
 * it. On create it reads the draft id, marks the actor with flag 3000 and sends the request. On
 * success it refills the shared AssignmentInfo lists, binds the question pictures, parses the name
 * and questions, and then fills the title, content and question views.
 */
package com.iflytek.homework.createhomework.add;

import android.content.Context;
import android.view.View;

import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.homework.createhomework.utils.HttpRequestUtils;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckDraftActor extends CreateHomeWorkActor {
    public CheckDraftActor(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // Needs the launching intent to carry extras with a draftid string; flag 3000 is the value
        // CreateHomeWorkShell maps to this actor.
        mCurrentId = getIntent().getExtras().getString("draftid");
        mFlags = 3000;
        httpGet();
    }

    @Override
    public void onLoadView() {
    }

    private void httpGet() {
        // The loading view stays up until one of the two callbacks stops it.
        mLoadingView.startLoadingView();
        HttpRequestUtils.getDraftDetail(mCurrentId, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                // The shared lists are cleared first, so they hold only what this response fills
                // in.
                AssignmentInfo.getInstance().clearAllListObjs();
                HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getQueFileList(), result, "picpaths", false);
                HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getAnwFileList(), result, "anwpicpaths", false);
                HistoryJsonParse.parseMcv(AssignmentInfo.getInstance().getAirMcvInfos(), result);
                mPictureExViewPic.setMaterialInfos(AssignmentInfo.getInstance().getQueFileList());
                mPictureExViewPic.notifyDataSetChanged();
                // Name and question data are parsed before the title, content and question views
                // are filled from the fields.
                parseHomeWorkInfo(result);
                mEditTextTitle.setText(mTitle);
                mEditTextTitle.setSelection(mEditTextTitle.getText().length());
                mEditTextContent.setText(mTips);
                parseQuestionUI();
            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(), "数据获取失败，请重试");
            }
        });
    }

    protected void parseHomeWorkInfo(String result) {
        AssignmentInfo s_Assignment = AssignmentInfo.getInstance();

        JSONTokener tokenner = new JSONTokener(result);
        try {
            JSONObject jsonObj = (JSONObject) tokenner.nextValue();
            String name = jsonObj.optString("name");
            s_Assignment.setTitle(name);

            String mQuesjson = HistoryJsonParse.getQuestionJson(result);
            parseInfo(mQuesjson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
