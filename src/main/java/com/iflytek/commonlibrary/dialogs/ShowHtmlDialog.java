/*
 * Screen that inflates the show_html_dialog layout and loads the address given in the intent's
 * "url" extra into its WebViewEx.
 */
package com.iflytek.commonlibrary.dialogs;

import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.views.WebViewEx;

public class ShowHtmlDialog extends BaseShellEx {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_html_dialog);
		// getStringExtra returns null when the intent carries no "url" extra.
		String url = this.getIntent().getStringExtra("url");
		WebViewEx wv = (WebViewEx) findViewById(R.id.show_html_wv);
		wv.loadUrl(url);
	}

}
