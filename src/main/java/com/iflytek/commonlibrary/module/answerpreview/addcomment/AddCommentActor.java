/*
 * Lets the user type a phrase and submit it to the server as a common comment for the current
 * user. onCreateView runs initView, which binds the text field and routes the back and confirm
 * buttons to onClick. Confirm hides the keyboard, rejects empty text with a toast, and otherwise
 * posts userid and comments to the add-comments URL; both request outcomes show a toast and finish
 * the host Activity. The wrapper's Context must be an Activity, since closing and hiding the
 * keyboard cast it to one.
 */
package com.iflytek.commonlibrary.module.answerpreview.addcomment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * 添加常用评语
 */

public class AddCommentActor extends BaseViewWrapper {

    /**
     * Stays null until initView runs, so setCommentContent only works after onCreateView.
     */
    private EditText mComment_edt;
    public AddCommentActor(Context context, int id) {
        super(context, id);
    }
    public void setCommentContent(String comment) {
        mComment_edt.setText(comment);
    }

    /**
     * Runs from onCreateView after super.onCreateView, so the controls can be found; the shared
     * title bar's finish view is hidden because this screen confirms with its own button.
     */
    public void initView() {

        mComment_edt = (EditText) findViewById(R.id.commentcontent_edt);
        findViewById(R.id.fh).setOnClickListener(this);
        ((TextView) (findViewById(R.id.center_title))).setText("设置常用短语");
        findViewById(R.id.finish).setVisibility(View.GONE);
        findViewById(R.id.addcomment_confirm_btn).setOnClickListener(this);
    }
    /**
     * The cast works only because the wrapper is built with an Activity, as AddCommentShell does.
     */
    private void clickBack() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fh) {
            clickBack();
        } else if (v.getId() == R.id.addcomment_confirm_btn) {
            // The request's callbacks close the screen. With empty input it stays open after the
            // toast.
            addComment();
        }
    }

    private void addComment() {
        // The keyboard is hidden before the text is read.
        CommonUtils.hideInputMethod(getContext(), ((Activity) getContext()).getWindow().getDecorView());
        String comment = mComment_edt.getText().toString();
        // Only the exact empty string is rejected; whitespace-only input such as " " is still
        // sent.
        if(StringUtils.isEqual("",comment)){
            ToastUtil.showShort(getContext(),"请输入评价短语");
        }else{
            RequestParams param = new RequestParams();
            // The user id comes from the global current-user info, so a user must be logged in
            // before this runs.
            param.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
            param.put("comments", comment);
            String url = UrlFactory.getAddCommentsUrl();
            HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    ToastUtil.showShort(getContext(), "常用评语添加成功！");
                    clickBack();
                }

                @Override
                public void fail(String errorMsg) {
                    ToastUtil.showShort(getContext(), "常用评语添加失败！");
                    clickBack();
                }
            });
        }
    }

    
    @Override
    public void onLoadView() {
    }
       
    @Override
    public void onCreateView() {
        super.onCreateView();
        initView(); // 初始化控件
    }
       
    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
    } 
       
    @Override
    public int getLayoutId() {
        return R.layout.addcomment;
    }

}
