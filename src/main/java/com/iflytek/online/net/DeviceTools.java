/*
 * Treats a device as a tablet when its screen layout size class is large or bigger.
 */
package com.iflytek.online.net;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceTools
{
	public static boolean isPad(Context mContext)
	{
		return ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
}
