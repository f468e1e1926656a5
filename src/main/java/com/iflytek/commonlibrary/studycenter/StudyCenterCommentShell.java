/*
 * Screen where the user rates and comments on a lecture passed in the "lecture" intent extra.
 * initUI wires the title bar: the left button returns RESULT_CANCELED and the right button calls
 * AddComment. AddComment packs the user id, lecture and teacher ids, text and rating into one JSON
 * object, shows a non-cancelable progress dialog and posts the object. On a reply code of 1 the
 * screen finishes with result 302; otherwise it stays open and shows the server's msg or a generic
 * failure toast.
 */
package com.iflytek.commonlibrary.studycenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyCenterCommentShell extends FragmentBaseShellEx {
    private ProgressDialog loadingDialog = null;
    private LectureModel lecture;
    private EditText edit;
    private RatingBar ratting;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.studycenter_comment_shell);
        // Keeps the soft keyboard closed when the screen opens until the user taps the text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        lecture = getIntent().getParcelableExtra("lecture");
        initUI();
    }

    public void initUI() {
        ((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.leftText)).setText("取消");
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        ((MarqueeTextView) findViewById(R.id.title)).setText("评价");
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("确定");
        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddComment();
            }
        });
        edit = (EditText) findViewById(R.id.edit);
        ratting = (RatingBar) findViewById(R.id.ratting);
        // The rating starts at five stars; the listener below keeps it from dropping under one.
        ratting.setRating(5);
        ratting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // 评分最低为1
                if (rating < 1) {
                    ratting.setRating(1);
                }
            }
        });
        // Created once and reused across submits; AddComment checks isShowing before showing it
        // again.
        loadingDialog = new ProgressDialog(getContext());
    }

    /**
     * 发表评论
     */
    private void AddComment() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("UserId", GlobalVariables.getCurrentUserInfo().getUserId());
            jsonObj.put("LectureId", lecture.getId());
            jsonObj.put("LectureTeacherId", lecture.getTeacherId());
            jsonObj.put("CommentContent", edit.getText().toString());
            // The rating is cast to int, so a fractional value such as 3.5 is sent as 3.
            jsonObj.put("PraiseLevel", (int) ratting.getRating());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // If the dialog is already up, a second tap skips the setup but still sends another
        // request.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the dialog; only the success or fail callback closes it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Called after show, this replaces the dialog's content with the login_dialog layout,
            // whose msg_txt then carries "评论中".
            loadingDialog.setContentView(R.layout.login_dialog);
            TextView txt = (TextView) loadingDialog.findViewById(R.id.msg_txt);
            txt.setText("评论中");
        }

        RequestParams params = new RequestParams();
        // The whole comment travels as a single "lecComment" parameter holding the JSON text.
        params.put("lecComment", jsonObj.toString());
        String mUrl = UrlFactory.AddComment();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    showToast("评论成功");
                    // Result code 302 tells the calling screen that a comment was added.
                    setResult(302);
                    finish();
                } else {
                    try {
                        // On a non-1 code the server's "msg" is shown; if the reply is not valid
                        // JSON the generic failure text is used instead.
                        JSONObject json = new JSONObject(result);
                        String msg = json.optString("msg");
                        showToast(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("评论失败，请稍候再试");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Network failure leaves the screen open so the user can retry with the same text
                // and rating.
                showToast("评论失败，请稍候再试");
            }
        });
    }

    private void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }
}
