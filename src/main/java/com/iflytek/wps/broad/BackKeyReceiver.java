/*
 * Receives a broadcast and does nothing with it, since onReceive has an empty body.
 */
package com.iflytek.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackKeyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
