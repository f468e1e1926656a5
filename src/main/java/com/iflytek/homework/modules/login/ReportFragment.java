/*
 * Shows a letter as a dialog: a web page loaded from the url given to newInstance, above a close
 * button. Whenever the dialog is dismissed, by the button or otherwise, it asks
 * SetReadStatusPresenter to mark the letter read for the current user. Both presenter callbacks
 * are left empty, so nothing about the result is shown.
 */
package com.iflytek.homework.modules.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.modules.login.iview.ISetReadStatusView;
import com.iflytek.homework.modules.login.presenter.SetReadStatusPresenter;

/**
 * 主页弹出的信件：网页显示信件内容，关闭后把信件置为已读
 */
public class ReportFragment extends DialogFragment implements ISetReadStatusView {

    private static final String KEY_URL = "url";
    /** 与MainFragmentShell查询信件时的mailid一致 */
    private static final String MAIL_ID = "2017teachermail";

    private SetReadStatusPresenter mSetReadStatusPresenter;

    /**
     * The url travels in the arguments so it is still there when the system recreates the
     * fragment.
     */
    public static ReportFragment newInstance(String url) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        WebView webView = new WebView(getActivity());
        // JavaScript is enabled for the letter page, and the plain WebViewClient keeps followed
        // links inside this view instead of handing them to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Without a url the web view stays blank and the dialog still shows with its close button.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        // Height 0 with weight 1 gives the web view all the height the button leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button close = new Button(getActivity());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw when the click arrives after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The presenter is created lazily on the first dismiss, which is why onDestroy checks it
        // for null.
        if (mSetReadStatusPresenter == null) {
            mSetReadStatusPresenter = new SetReadStatusPresenter(this);
        }
        mSetReadStatusPresenter.getSetReadStatus(GlobalVariables.getCurrentUserInfo().getUserId(), MAIL_ID);
    }

    @Override
    public void onDestroy() {
        // Detaches this view from the presenter before the fragment goes away.
        if (mSetReadStatusPresenter != null) {
            mSetReadStatusPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    @Override
    public void onSetReadStatusStart() {
    }

    @Override
    public void onSetReadStatusReturned(BaseModel resp) {
    }
}
