/*
 * Hosts the homework analysis screen: it inflates a base layout, registers a HomeWorkAnalysisActor
 * built on that layout's root id, then hands the actor message 274 and the back key.
 */
package com.iflytek.homework.checkhomework.analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.homework.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/*****************************************************
 * 作业分析
 * *******************************************************/
public class HomeWorkAnalysisShell extends BaseShellEx {
    /**
     * 视图层管理器
     */
    private HomeWorkAnalysisActor mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		
		mActor = new HomeWorkAnalysisActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

    @Override
    public boolean handleMessage(Context context, int action, Object param) {
        // Only action 274 reaches the actor, and the method returns false whatever the actor does
        // with it.
        switch (action) {
        case 274: // 转交给视图层处理
            mActor.handleMessage(context, action, param);
            break;
        default:
            break;
        }
        return false;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whether the back key counts as handled comes from the actor's clickBack; all other keys
		// go to the base shell.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			return mActor.clickBack();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
