/*
 * Loads a timed homework entry by id and shows it in the shared create homework screen, with the
 * template view hidden. It follows the same request path as the draft screen, using flag 3001.
 * parseHomeWorkInfo also stores the entry's send time in AssignmentInfo as formatted text. A
 * failed request shows a notice, and so does a body that cannot be parsed.
 */
package com.iflytek.homework.createhomework.add;

import android.content.Context;
import android.view.View;

import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.utils.HttpRequestUtils;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckTimingActor extends CreateHomeWorkActor {
    public CheckTimingActor(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The template entry is hidden here and is never shown again by this actor.
        findViewById(R.id.template).setVisibility(View.GONE);
        // Needs the intent extras to hold a draftid string; flag 3001 matches the value
        // CreateHomeWorkShell maps to this actor.
        mCurrentId = getIntent().getExtras().getString("draftid");
        mFlags = 3001;
        httpGet();
    }

    @Override
    public void onLoadView() {
    }

    private void httpGet() {
        mLoadingView.startLoadingView();
        HttpRequestUtils.getDraftDetail(mCurrentId, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                // The shared lists are cleared before parsing, so they hold only this entry's
                // pictures and mcv items.
                AssignmentInfo.getInstance().clearAllListObjs();
                HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getQueFileList(), result, "picpaths", false);
                HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getAnwFileList(), result, "anwpicpaths", false);
                HistoryJsonParse.parseMcv(AssignmentInfo.getInstance().getAirMcvInfos(), result);
                mPictureExViewPic.setMaterialInfos(AssignmentInfo.getInstance().getQueFileList());
                mPictureExViewPic.notifyDataSetChanged();
                parseHomeWorkInfo(result);
                mEditTextTitle.setText(mTitle);
                // Puts the cursor after the last character of the loaded title.
                mEditTextTitle.setSelection(mEditTextTitle.length());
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
            // A body that is not an object throws. The exception is printed and a notice is shown,
            // and the title, send time and question data stay unset.
            JSONObject jsonObj = (JSONObject) tokenner.nextValue();
            String name = jsonObj.optString("name");
            s_Assignment.setTitle(name);
            // A sendtime that is missing or not numeric becomes 0, which is then formatted as
            // yyyy-MM-dd HH:mm like any other value.
            long sendtime = StringUtils.parseLong(jsonObj.optString("sendtime"), 0L);
            s_Assignment.setSendTime(CommonUtilsEx.getStringDate(sendtime, "yyyy-MM-dd HH:mm"));

            String mQuesjson = HistoryJsonParse.getQuestionJson(result);
            parseInfo(mQuesjson);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(getContext(), "数据获取失败，请重试");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
