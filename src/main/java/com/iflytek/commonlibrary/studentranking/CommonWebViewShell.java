/*
 * Activity that shows one of two web pages in a WebViewEx, the experience-value rules or the badge
 * rules, chosen by a boolean passed through the launching intent. start() puts that flag in the
 * intent as an extra. onCreate sets the layout, and initView reads the flag back, sets the
 * matching title, makes the back image call finish, and loads the page only when the network check
 * passes. When the network is down it shows a toast and loads nothing.
 */
package com.iflytek.commonlibrary.studentranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * @function 学习徽章
 */
public class CommonWebViewShell extends FragmentBaseShellEx {
    private WebViewEx mWebContain;

    /**
     * Read from the intent in initView; it picks both the title and the URL, so the two always
     * match.
     */
    private boolean isToStudentExperialValueFragment;//true为经验值界面 false为学习徽章界面

    /**
     * Extra key written by start() and read by initView; both sides must use this same constant.
     */
    private static final String ISTOSTUDENTEXPERIALVALUEFRAGMENT = "isToStudentExperialValueFragment";

    public static void start(Context context, boolean isToStudentExperialValueFragment){
        Intent intent=new Intent(context, CommonWebViewShell.class);
        intent.putExtra(ISTOSTUDENTEXPERIALVALUEFRAGMENT,isToStudentExperialValueFragment);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_fragment);
        initView();
    }

    private void initView(){
        // Defaults to false, so an intent without the extra shows the badge page.
        isToStudentExperialValueFragment = getIntent().getBooleanExtra(ISTOSTUDENTEXPERIALVALUEFRAGMENT,false);
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTvTitle = (TextView)findViewById(R.id.title);
        mTvTitle.setVisibility(View.VISIBLE);
        if(isToStudentExperialValueFragment){
            mTvTitle.setText(getString(R.string.empirical_value));
        }else{
            mTvTitle.setText(getString(R.string.badge));
        }
        mWebContain = (WebViewEx)findViewById(R.id.web_contain);
        boolean netAvailable = CommonUtils.isNetAvailable(this);
        if(netAvailable){
            loadPage();
        }else{
            ToastUtil.showShort(this,"当前网络不可用,请检查网络");
        }
    }

    /**
     * Must run after initView has found mWebContain.
     */
    private void loadPage(){
        if(isToStudentExperialValueFragment){
            mWebContain.loadUrl(UrlFactory.getExpRuler());
        }else{
            mWebContain.loadUrl(UrlFactory.getMedalRuler());
        }

    }
}
