/*
 * Shows the user agreement page in a WebView under a title bar with "返回" (back) and "同意" (agree)
 * buttons. Both buttons return to TeacherPrepareActivity and close this screen, passing "code" 0
 * for back and -1 for agree. Agree first reports the teacher's consent to the server and does not
 * wait on the reply.
 */
package com.iflytek.nimsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.nimsdk.R;

public class AgreementActivity extends BaseShellEx {
    private WebView webview;
    private TextView leftText;
    private TextView rightText;
    /**
     * Replaced in onCreate by the "teacherId" intent extra, which is null when the caller did not
     * supply it; agree() sends that value as-is.
     */
    private String teacherId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teacherId = getIntent().getStringExtra("teacherId");
        setContentView(R.layout.doodle_activity_agreement);
        initUI();
        webview.loadUrl(UrlFactory.getAgreementHtml());
        webview.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps links clicked inside the agreement
            // page in this WebView instead of passing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }


    private void initUI() {
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("用户协议");
        webview = (WebView) findViewById(R.id.webview);
        leftText = (TextView) findViewById(R.id.leftText);
        rightText = (TextView) findViewById(R.id.rightText);

        leftText.setVisibility(View.VISIBLE);
        leftText.setText("返回");
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementActivity.this, TeacherPrepareActivity.class);
                // The "code" extra tells TeacherPrepareActivity which button was pressed: 0 here,
                // -1 from the agree button.
                intent.putExtra("code", 0);
                // With CLEAR_TOP and SINGLE_TOP, an existing TeacherPrepareActivity in the task is
                // reused and gets this intent, and the activities above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        rightText.setVisibility(View.VISIBLE);
        rightText.setText("同意");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent before leaving, but its result never changes navigation
                // because both callbacks are empty.
                agree();
                Intent intent = new Intent(AgreementActivity.this, TeacherPrepareActivity.class);
                intent.putExtra("code", -1);
                // Back to the waiting screen itself, which registers in onNewIntent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }


    /*
    向服务端上报该教师已同意协议，结果不做处理
   */
    private void agree() {

        RequestParams params = new RequestParams();
        params.put("teacherId", teacherId);
        String mUrl = UrlFactory.setReadPro();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
            }

            @Override
            public void fail(String result) {

            }
        });

    }

}
