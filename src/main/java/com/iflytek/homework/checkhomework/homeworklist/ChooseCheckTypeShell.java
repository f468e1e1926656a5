/*
 * Hosts one of two screens, chosen by the integer flag extra of the launching intent: 8212 builds
 * the correction mode picker and 8213 builds the auto-correct screen, each inside the base linear
 * layout.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.homework.R;

public class ChooseCheckTypeShell extends BaseShellEx {

	private BaseViewWrapper mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		this.setContentView(R.layout.baselinelayout);
		
		if (getIntent() != null
				&& getIntent().getIntExtra("flag", 0) == 8212) {
		    mActor = new ChooseCheckTypeActor(this, R.id.baselinelayout);
		}else if(getIntent() != null
				&& getIntent().getIntExtra("flag", 0) == 8213){
			mActor = new AutoCorrectActor(this, R.id.baselinelayout);
		}
		
		this.registerViewGroup(mActor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities started by the hosted screen are passed on to it, so the actor
		// handles its own results.
		mActor.onActivityResult(requestCode, resultCode, data);
	}
}
