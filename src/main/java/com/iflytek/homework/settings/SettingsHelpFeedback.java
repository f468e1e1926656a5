/*
 * Shows a help page in a WebViewEx loaded from the "url" extra. The title bar's right button opens
 * FeedBackActivity and its back image closes the screen. A loading view spins until page progress
 * reaches 100. The back key walks the web history before closing, and page scripts can close the
 * screen through the HelpWeb bridge. initUI runs before initWeb, and onDestroy tears down the web
 * view before calling the superclass.
 */
package com.iflytek.homework.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.homework.R;
import com.iflytek.homework.suggestion.FeedBackActivity;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class SettingsHelpFeedback extends BaseShellEx {
    private WebViewEx mWebViewEx;
    private LoadingView mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_help_feedback);
        initUI();
        initWeb();
    }


    @Override
    public void onDestroy() {
        // The web view is cleared, destroyed and nulled before the superclass cleanup runs.
        mWebViewEx.clearView();
        mWebViewEx.destroyDrawingCache();
        mWebViewEx.destroy();
        mWebViewEx = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it steps back through the page history while that is possible,
        // and otherwise closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebViewEx.canGoBack()) {
                mWebViewEx.goBack();
                return true;
            } else {
                finish();
                return true;
            }


        }

        return super.onKeyDown(keyCode, event);
    }


    private void initWeb() {
        String url = getIntent().getStringExtra("url");

        mWebViewEx = (WebViewEx) findViewById(R.id.helpWab);
        mLoadingView = (LoadingView) findViewById(R.id.loadview_assgin);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        // Exposes HelpWeb to page scripts under the name "HelpWeb"; only its @JavascriptInterface
        // methods can be called.
        mWebViewEx.addJavascriptInterface(new HelpWeb(), "HelpWeb");
        mWebViewEx.setOnPageLoadProgressListener(new WebViewEx.OnPageLoadProgress() {

            @Override
            public void progressChange(int sec) {
                // Only a progress value of exactly 100 stops the spinner.
                if (sec == 100) {
                    mLoadingView.stopLoadingView();
                }
            }
        });

        mWebViewEx.loadUrl(url);
    }


    private void initUI() {
        TextView tvConfirm = (TextView) findViewById(R.id.rightText);
        TextView tvTilte = (TextView) findViewById(R.id.title);
        ImageButton imgBack = (ImageButton) findViewById(R.id.leftImg);
        tvTilte.setText("使用帮助");
        tvTilte.setVisibility(View.VISIBLE);
        tvConfirm.setText("意见反馈");
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsHelpFeedback.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsHelpFeedback.this.finish();
            }
        });
    }

    /**
     * JavaScript bridge; finishActor lets the page close this activity, and the WebView calls it
     * on its own background thread.
     */
    class HelpWeb {
        @JavascriptInterface
        public void finishActor() {
            SettingsHelpFeedback.this.finish();
        }
    }
}
