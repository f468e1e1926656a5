/*
 * Shows a web help page whose URL comes from the "url" intent extra. A loading view spins until
 * the page reports full progress. The page's JavaScript can open the feedback screen through an
 * object exposed as "HelpWeb". The back key walks back through the web history before it closes
 * the activity.
 */
package com.iflytek.homework.checkhomework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.homework.R;
import com.iflytek.homework.suggestion.FeedBackActivity;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

@SuppressLint("SetJavaScriptEnabled")
public class CheckHelpActivity extends BaseShellEx
{
	private WebViewEx mWebViewEx;
	private LoadingView mLoadingView;

	@Override
	public void onCreateShell(Bundle savedInstanceState)
	{
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.help_web_activity);

		initView();
	}
	
    private void initView()
    {
    	String url = getIntent().getStringExtra("url");
    	
		mWebViewEx = (WebViewEx) this.findViewById(R.id.helpWab);
		mLoadingView = (LoadingView) this.findViewById(R.id.loadview_assgin);
		
		// The spinner starts before loadUrl, so it covers the whole load.
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		// The object must be registered before loadUrl so that scripts on the first page can reach
		// it.
		mWebViewEx.addJavascriptInterface(new HelpWeb(), "HelpWeb");
		mWebViewEx.setOnPageLoadProgressListener(new WebViewEx.OnPageLoadProgress()
		{
			@Override
			public void progressChange(int progress)
			{
				// Only progress 100 stops the spinner, so a load that never finishes leaves it
				// running.
				if (progress == 100)
				{
					mLoadingView.stopLoadingView();
				}
			}
		});
		
		mWebViewEx.loadUrl(url);
    }
	
	@Override
	public void onDestroy()
	{
		// The WebView is torn down before super.onDestroy() and the field is cleared afterwards.
		// Nothing may use it after this point.
		mWebViewEx.clearView();
		mWebViewEx.destroyDrawingCache();
		mWebViewEx.destroy();
		mWebViewEx = null;
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		if (keyCode== KeyEvent.KEYCODE_BACK) 
		{
			// Back moves through web history first and only finishes once there is no earlier
			// page. The key is consumed in both cases.
			if (mWebViewEx.canGoBack())
			{
				mWebViewEx.goBack();
			}
			else
			{
				finish();
			}
			ret = true;
		}
		else
		{
			ret =  super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	class HelpWeb
    {
    	@JavascriptInterface
    	public void Feedback()
    	{
    		Intent intent = new Intent(CheckHelpActivity.this, FeedBackActivity.class);
    		startActivity(intent);
    	}
    }
}
