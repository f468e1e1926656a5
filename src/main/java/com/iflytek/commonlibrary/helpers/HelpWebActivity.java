/*
 * Shows a help web page whose address comes from the "url" intent extra, under a header with a
 * back arrow and a fixed title. initView starts a loading spinner that stops once the page reports
 * full progress. It also exposes a JavaScript object named "HelpWeb" so the page itself can close
 * the activity. The back key first walks back through the web view's history and finishes only
 * when there is none left. onDestroy tears the web view down before the superclass runs.
 */
package com.iflytek.commonlibrary.helpers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.views.WebViewEx;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

@SuppressLint("SetJavaScriptEnabled")
public class HelpWebActivity extends BaseShellEx implements View.OnClickListener {

	private WebViewEx mWebViewEx;
	private LoadingView mLoadingView;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.help_web_activity);
		initView();
	}

	private void initView(){
		String url = getIntent().getStringExtra("url");
		mWebViewEx = (WebViewEx) findViewById(R.id.helpWab);
		mLoadingView = (LoadingView) findViewById(R.id.loadview_assgin);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		// The object is registered before loadUrl so that it is already in place for the first
		// page load.
		mWebViewEx.addJavascriptInterface(new HelpWeb(), "HelpWeb");
		mWebViewEx.setOnPageLoadProgressListener(new WebViewEx.OnPageLoadProgress() {
			
			@Override
			public void progressChange(int newProgress) {
				// Only the final value of 100 hides the spinner; intermediate values such as 40 or
				// 90 leave it running.
				if (newProgress == 100) {
					mLoadingView.stopLoadingView();
				}
			}
		});
		mWebViewEx.loadUrl(url);
		View leftButton = findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		View leftButtonImg = leftButton.findViewById(R.id.leftButtonImg);
		leftButtonImg.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("使用帮助");
		title.setVisibility(View.VISIBLE);
		findViewById(R.id.leftButtonText).setVisibility(View.GONE);
	}

	class HelpWeb{
		@JavascriptInterface
		public void finishActor(){
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButtonImg) {
			onBackPressed();
		}
	}
	
	@Override
	public void onDestroy() {
		mWebViewEx.clearView();
		mWebViewEx.destroyDrawingCache();
		mWebViewEx.destroy();
		mWebViewEx = null;
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if(mWebViewEx.canGoBack()){
		    	  mWebViewEx.goBack();
		     }else {
		    	finish();  
		     }
			 // Returning true consumes the back key, so the default handling does not also act on
			 // it.
			 return true;
    }else {
      return super.onKeyDown(keyCode, event);    }
	}
}
