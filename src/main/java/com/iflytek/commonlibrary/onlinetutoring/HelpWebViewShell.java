/*
 * Activity that shows HelpeWebViewFragment under a title bar fixed to the help title. The type
 * extra, 0 when absent, picks which page the fragment loads, and the left text closes the
 * activity.
 */
package com.iflytek.commonlibrary.onlinetutoring;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

public class HelpWebViewShell extends FragmentBaseShellEx {

	private FragmentManager mFm;
	private HelpeWebViewFragment mHelpeWebViewFragment;
	private int mType = 0;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Requested before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacherforconcern_main);
		mType = getIntent().getIntExtra("type", 0);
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
		((TextView) findViewById(R.id.title)).setText("帮助");
		mFm = getSupportFragmentManager();
		mHelpeWebViewFragment = new HelpeWebViewFragment();
		// The type goes through a setter, not the argument bundle, so it lives only on this
		// fragment instance.
		mHelpeWebViewFragment.setType(mType);
		mFm.beginTransaction()
				.replace(R.id.content, mHelpeWebViewFragment).commit();
	}
}
