/*
 * Runs homework checking one question at a time. onCreateView copies the homework id, type, class
 * id and LAN flag from the intent's JSON into the shared mVarManager, takes the first question
 * from "queinfos", loads the views and asks mController for the first batch of student answers.
 * The remaining questions wait in mQueInfos; handleNextStep moves the next one into mVarManager
 * and, once confirmed, requests it the same way. The actor finishes when the list runs out, the
 * user cancels, or message 1054 arrives.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.QueInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeworkStorageDatas;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckQuestionModelActor extends HomeWorkCheckBaseActor {
    /**
     * Questions not yet checked, stored in reverse so the next one is at the tail; null until
     * setQueInfo parses the intent.
     */
    private List<QueInfo> mQueInfos = null;

    public CheckQuestionModelActor(Context context, int viewId) {
        super(context, viewId);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        UMbyQuestion();
        Intent intent = getIntent();
        try {
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("data"));
            mVarManager.mCurHwId = jsonObject.optString("workid");
            mVarManager.mCurHwType = jsonObject.optString("type");
            mVarManager.mCurClassId = jsonObject.optString("classid");
            mVarManager.mIsLanHw = jsonObject.optBoolean("islanhw");
            setQueInfo(jsonObject.optString("queinfos"));
            // An empty question list has finished the actor, so nothing is loaded or requested.
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            loadAllViews();

            // optInt yields 0 when the key is missing, so only an explicit 1 marks a
            // re-correction.
            int iscompleted = jsonObject.optInt("iscompleted");
            mVarManager.isReCorrect = 1 == iscompleted;
            mController.httpHwsByFirst();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void UMbyQuestion() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "question");
        MobclickAgent.onEventValue(getContext(), "byquestion", map, 1);
    }

    /**
     * 解析题目列表（逆序保存），并取出第一题
     *
     * @param data Json
     */
    private void setQueInfo(String data) {
        // Any exception while parsing is caught without action, so finishActor is not called on
        // malformed input.
        try {
            JSONArray jsonArray = new JSONArray(data);
            mQueInfos = new ArrayList<>();
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jb = jsonArray.getJSONObject(i);
                QueInfo quItem = new QueInfo();
                quItem.setQueId(jb.optString("queId"));
                quItem.setQueTitle(jb.optString("queTitle"));
                quItem.setQueType(jb.optInt("queType"));
                // Inserting at the front reverses the order: [A, B, C] becomes [C, B, A], so
                // taking from the tail yields A, then B, then C.
                mQueInfos.add(0, quItem);
            }
            if (mQueInfos == null || mQueInfos.size() == 0) {
                finishActor();
            } else {
                setQueIdTitle();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies the tail question into mVarManager and HomeworkStorageDatas, then removes it, so each
     * call advances by one; callers must ensure the list is not empty.
     */
    private void setQueIdTitle() {
        mVarManager.mQueId = mQueInfos.get(mQueInfos.size() - 1).getQueId();
        mVarManager.mQueTitle = mQueInfos.get(mQueInfos.size() - 1).getQueTitle();
        mVarManager.mQueType = mQueInfos.get(mQueInfos.size() - 1).getQueType();
        HomeworkStorageDatas.setCurQue(mVarManager.mQueId, mVarManager.mQueTitle);
        mQueInfos.remove(mQueInfos.size() - 1);
    }

    @Override
    void loadMcv() {

    }

    @Override
    boolean handleMsg(Message msg) {
        switch (msg.what) {
            case 1054:
                ToastUtil.showShort(getContext(), getResources().getString(R.string.no_student));
                finishActor();
                break;
            default:
                break;

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public String getRequestUrl(boolean isFirst) {
        // Example: isFirst false with no revision gives getStuByShwId, while isFirst true during a
        // revision gives getCorrectStuFirst.
        return isFirst ? (mVarManager.isRevise() ?
                UrlFactory.getCorrectStuFirst() : UrlFactory.getStuFirst())
                : (mVarManager.isRevise() ? UrlFactory.getCorrectStuByShwId() : UrlFactory.getStuByShwId());
    }

    @Override
    public int getCheckType() {
        return 1;
    }

    @Override
    public RequestParams getParams(boolean isFirst) {
        RequestParams param = new RequestParams();
        // Every request carries the question type, question id and homework id; only the first
        // adds the class id plus either isfirst=1 for a revision or the re-correct flag.
        param.put("quetype", String.valueOf(mVarManager.mQueType));
        param.put("queid", mVarManager.mQueId);
        param.put("workid", mVarManager.mCurHwId);
        if (isFirst) {
            param.put("classid", mVarManager.mCurClassId);
            if (mVarManager.isRevise()) {
                param.put("isfirst", "1");
            } else {
                param.put("isrecorrect", mVarManager.isReCorrect ? "1" : "0");
            }
        }
        return param;
    }

    @Override
    void handleNextStep() {
        // With no questions left, checking ends without a prompt.
        if (mQueInfos.size() == 0) {
            finishActor();
            return;
        }
        // The next question is loaded before the dialog so its title appears in the prompt, and it
        // is already removed even if the user cancels.
        setQueIdTitle();
        ConfirmDialog cofirmDialog = new ConfirmDialog(getContext());
        String text = "继续批改\"" + mVarManager.mQueTitle + "\"?";
        Dialog dialog = cofirmDialog.createDialog(text);
        // Not cancelable, so the user must press one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        cofirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                // The next question is a fresh check, so its first request sends isrecorrect=0
                // unless it is a revision.
                mVarManager.isReCorrect = false;
                mController.httpHwsByFirst();
            }

            @Override
            public void onCancelClick() {
                finishActor();
            }
        });
    }
}
