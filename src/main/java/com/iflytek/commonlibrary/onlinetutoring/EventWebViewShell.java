/*
 * Activity that shows EventWebViewFragment under a simple title bar. It reads the url and title
 * extras, sets the title and lets the left text close the activity. It then places the fragment,
 * with the url in its arguments, into the content container.
 */
package com.iflytek.commonlibrary.onlinetutoring;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

public class EventWebViewShell extends FragmentBaseShellEx {

	private FragmentManager mFm;
	private EventWebViewFragment mEventWebViewFragment;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacherforconcern_main);
		initFragment();
	}

	private void initFragment() {
		((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.leftText))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		mFm = getSupportFragmentManager();
		mEventWebViewFragment = new EventWebViewFragment();
		Bundle bundle = new Bundle();
		// The url travels in the argument bundle, where the fragment reads it when it loads.
		bundle.putString("url", getIntent().getStringExtra("url"));
		mEventWebViewFragment.setArguments(bundle);
		mFm.beginTransaction()
				.replace(R.id.content, mEventWebViewFragment).commit();
	}
}
