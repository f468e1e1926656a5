/*
 * Drops a closed document from the open-file registry when a broadcast names its path under the
 * CloseFile extra.
 */
package com.iflytek.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.wps.util.OpenOfficeFileManager;

public class CloseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The sender must attach extras, because getExtras() returns null when an intent carries
		// none.
		String filepath = bundle.getString("CloseFile");
		if (OpenOfficeFileManager.getInstance().contains(filepath)) {
			OpenOfficeFileManager.getInstance().removeFile(filepath);
		}
	}

}
