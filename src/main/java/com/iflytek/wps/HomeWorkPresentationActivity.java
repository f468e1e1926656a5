/*
 * Shows a web page in a WebView under a back arrow and a fixed title, and exposes an
 * AndroidContrastiveForJs object to the page's scripts. The page address comes from the EXTRA_URL
 * extra, or from the server base address plus a fixed path when that extra is missing or empty.
 */
package com.iflytek.wps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.wps.js.AndroidContrastiveForJs;

/**
 * 作业展示(在线评价)：白板工具栏打开的网页，列出学生作答；网页通过 AndroidContrastiveForJs.contrastive
 * 把选中的答案交给讲解白板(一份)或对比讲解(多份)。
 */
public class HomeWorkPresentationActivity extends BaseShell {
    /** 可由启动方指定的网页地址 */
    public static final String EXTRA_URL = "url";
    /** 网页中调用原生方法的对象名 */
    public static final String JS_INTERFACE_NAME = "AndroidContrastiveForJs";
    /** 默认的作业展示网页(相对服务器地址) */
    private static final String PRESENTATION_PATH = "homework/html/presentation/index.html";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_common);

        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("作业展示");

        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Scripts must be enabled for the page to reach the injected object at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new AndroidContrastiveForJs(this), JS_INTERFACE_NAME);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            // The two parts are joined by plain concatenation, with no separator added between
            // them.
            url = UrlFactory.getBaseUrl() + PRESENTATION_PATH;
        }
        webView.loadUrl(url);
    }
}
