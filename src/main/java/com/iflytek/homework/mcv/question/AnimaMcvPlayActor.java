/*
 * Shows a lesson playback web page. On load it reads the lesson id from the launching intent,
 * starts a loading indicator, and points a WebViewEx at a URL built from the current user id and
 * that lesson id. The indicator stops when the page reports progress of 100, and the WebView is
 * destroyed on release.
 */
package com.iflytek.homework.mcv.question;

import android.content.Context;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.homework.R;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.homework.director.UrlFactoryEx;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class AnimaMcvPlayActor extends BaseViewWrapper{
	
	/**
	 * 唯一识别id
	 */
	private String mLessonid;
	
	/**
	 * webview对象
	 */
	private WebViewEx mPlayWebView = null;
	
	/**
	 * 进度条
	 */
	private LoadingView mLoadingView = null;
	
	public AnimaMcvPlayActor(Context context, int resourceId) {
		super(context, resourceId);
	}

	/**
	 * With user id 7 and lesson id 42, the loaded address is this base followed by
	 * "userid=7&lessonid=42".
	 */
	private String baseurl = UrlFactoryEx.getBaseUrl()+"homework/home-lessonplay?";
	
	@Override
	public int getLayoutId() {
		return R.layout.anima_mcv_play;
	}

	@Override
	public void onLoadView() {
		mLessonid = getIntent().getExtras().getString("lessonid");
		
		mLoadingView = (LoadingView) findViewById(R.id.loadview_assgin);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		
		mPlayWebView = (WebViewEx) findViewById(R.id.play_webview);
		mPlayWebView.setOnPageLoadProgressListener(new WebViewEx.OnPageLoadProgress() {
			@Override
			public void startOtherPager() {
				
			}
			@Override
			public void progressChange(int process) {
				// Only a report of exactly 100 hides the indicator; lower values leave it running.
				if (process==100) {
					mLoadingView.stopLoadingView();
				}
			}
		});
		
		mPlayWebView.loadUrl(baseurl+"userid="+GlobalVariables.getCurrentUserInfo().getUserId()+"&lessonid="+mLessonid);
	}

	@Override
	public void onCloseView() {
		
	}

	/*
	 * 清除webview资源
	 */
	@Override
	public void onReleaseView() {
		mPlayWebView.clearView();
		mPlayWebView.destroyDrawingCache();
		mPlayWebView.destroy();
		// Nulling the field after destroy drops this class's reference to the released WebView.
		mPlayWebView = null;
	}
}
