/*
 * Shows a web page whose URL is passed in through the start intent. start stores the URL under a
 * private extra key and launches the activity. initUI finds the WebViewEx, makes the back view
 * finish the activity, then reads the extra and loads it. setData relies on mWebContain already
 * being found, so it must run after that lookup.
 */
package com.iflytek.commonlibrary.utils.newbanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.views.WebViewEx;

public class BannerInnerUrlShowActivity extends ZYPTBaseActivity {
    private WebViewEx mWebContain;
    private final static String EXTRA_BANNER_INNER_RUL = "extra_banner_inner_rul";
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, BannerInnerUrlShowActivity.class);
        intent.putExtra(EXTRA_BANNER_INNER_RUL,url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void setData(String url) {
        mWebContain.loadUrl(url);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        // Returning null means this screen supplies no header view; the layout has its own back
        // control.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banner_inner_url;
    }

    @Override
    protected void initUI() {
        mWebContain = (WebViewEx) findViewById(R.id.web_contain);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = getIntent().getStringExtra(EXTRA_BANNER_INNER_RUL);
        setData(url);
    }

    @Override
    protected void handleIntent(Intent intent) {
    }
}
