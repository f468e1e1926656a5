/*
 * Hosts the template screen: it inflates the base layout, hands its container to a MyTemplateActor
 * registered as the view group, keeps the soft keyboard hidden, and passes the saved state and
 * every activity result on to that actor.
 */
package com.iflytek.homework.createhomework.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

public class MyTemplateShell extends BaseShellEx {

	private MyTemplateActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);

		setContentView(R.layout.baselinelayout);
		
		mActor = new MyTemplateActor(this, R.id.baselinelayout);

		registerViewGroup(mActor);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mActor.setSavedInstanceState(savedInstanceState);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The actor receives each result after the superclass has handled it.
        mActor.onActivityResult(requestCode, resultCode, data);
    }
}
