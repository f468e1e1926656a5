/*
 * On each broadcast it calls FloatingFunc.hideAll with the receiving context and never reads the
 * intent.
 */
package com.iflytek.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.wps.util.FloatingFunc;

public class WpsOnPauseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		FloatingFunc.hideAll(context);
	}

}
