/*
 * Shows one web page in a WebView with the JavaScript bridge attached under the name
 * commInterface. The address comes from the url argument, with the current teacher id and the base
 * URL appended as query parameters.
 */
package com.iflytek.commonlibrary.onlinetutoring;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.http.RequestParams;

public class EventWebViewFragment extends Fragment {

	private View mRootView;
	/**
	 * Makes setup and loading run once per fragment instance, even when the view is recreated.
	 */
	private boolean mIsLoaded;
	protected WebViewEx mWebView;
	private String mUrl;
	private EventJsCallAndroidMethods mMethods;
	private final String COMM_INTERFACE_NAME = "commInterface";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mIsLoaded) {
			initView();
			loadurl();
		}
		mIsLoaded = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.commonwebview, container,
					false);
		}
		// The cached root may still be attached to its old container, and a view that has a parent
		// cannot be added again, so it is detached first.
		ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(mRootView);
		}

		return mRootView;
	}

	/**
	 * 加载URL
	 */
	private void loadurl() {
		try {
			RequestParams params = new RequestParams();
			params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
			String baseurl = UrlFactory.getBaseUrl();
			params.put("baseUrl", baseurl);
			String url = getArguments().getString("url");
			// An address containing http is used as is; any other is taken as a path under the
			// base URL, so /event.html becomes base plus /event.html?parameters.
			if (url.contains("http")) {
				mUrl = url + "?" + params.toString();
			}else {
				mUrl = baseurl + getArguments().getString("url") + "?" + params.toString();
			}
			mWebView.loadUrl(mUrl);
		} catch (Exception e) {
			// Any failure, such as a missing url argument or user, closes the host activity
			// instead of leaving a blank page.
			getActivity().finish();
		}

	}

	private void initView() {
		mWebView = (WebViewEx) mRootView.findViewById(R.id.web_contain);
		mMethods = new EventJsCallAndroidMethods(getActivity(), mWebView);
		mWebView.addJavascriptInterface(mMethods, COMM_INTERFACE_NAME);
	}
}
