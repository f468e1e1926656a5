/*
 * Shows a bundled HTML settings guide for the phone model named by the PHONE_TYPE extra, with a
 * back button and a title. With a missing or unknown value, no page is loaded and the title keeps
 * the layout's text.
 */
package com.iflytek.wps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

/**
 * 一个WebView的容器
 */
public class WpsWebViewActivity extends BaseShell {
    //启动WpsWebViewActivity时候传参
    public static final String PHONE_TYPE="PHONE_TYPE";
    //启动WpsWebViewActivity时候传参PHONE_TYPE对应的值用来显示oppor9s怎么设置
    public static final String OPPOR9S="OPPOR9S";
    //启动WpsWebViewActivity时候传参PHONE_TYPE对应的值用来显示vivox9怎么设置
    public static final String vivoX9="vivoX9";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_common);
        initView();
    }

    /**
     * 获取PHONE_TYPE对应的值
     */
    private String getPhoneType(){
        // Returns null when the extra is absent; TextUtils.equals below accepts null without
        // throwing.
        return getIntent().getStringExtra(PHONE_TYPE);
    }

    /**
     * 初始化一些组件
     */
    private void initView() {
        //返回按钮
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        String phoneType = getPhoneType();
        WebView webView = (WebView) findViewById(R.id.webView);


        // Each known model loads its own HTML file from the app's assets folder and sets a
        // matching title.
        if (TextUtils.equals(OPPOR9S,phoneType)){
            webView.loadUrl("file:///android_asset/oppo_r9/tips.html");
            title.setText("oppo r9s设置详情");
        }else if (TextUtils.equals(vivoX9,phoneType)){
            webView.loadUrl("file:///android_asset/vivo_x9/tips.html");
            title.setText("vivo x9设置详情");
        }
    }
}
