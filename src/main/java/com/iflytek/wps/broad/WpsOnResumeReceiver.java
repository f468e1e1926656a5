/*
 * Passes a resume broadcast on to the open-file registry. The path under the OpenFile extra gets
 * onResume only if the registry already holds it.
 */
package com.iflytek.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.wps.util.OpenOfficeFileManager;

public class WpsOnResumeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String filepath = bundle.getString("OpenFile");
		// Paths the registry does not hold are ignored.
		if (OpenOfficeFileManager.getInstance().contains(filepath)) {
			OpenOfficeFileManager.getInstance().onResume(filepath);
		}
	}

}
