/*
 * Hosts the unified homework screen. On creation it loads a base layout, builds an ActorUnifyList
 * on that layout's id and registers it. Messages go to the actor once it exists and to the base
 * class before that.
 */
package com.iflytek.homework.unify;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;

/**
 * 统一布置作业
 */
public class ShellUnifyHomework extends BaseShellEx {
	private ActorUnifyList mActor = null;

	@Override
	public void onCreateShell(Bundle bundle) {
		super.onCreateShell(bundle);
		setContentView(R.layout.baselinelayout);
		mActor = new ActorUnifyList(this.getContext(),R.id.baselinelayout);
		this.registerViewGroup(mActor);
	}

	@Override
	public boolean handleMessage(Context context, int msg, Object object) {
		return mActor != null ? mActor.handleMessage(context,msg,object) : super.handleMessage(context,msg,object);
	}
}
