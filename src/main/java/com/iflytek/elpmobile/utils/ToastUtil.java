/*
 * Shows toasts through one shared Toast. Each show cancels the previous toast, so messages replace
 * each other instead of queuing. The application context is used when available, so the toast does
 * not keep the caller's context.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {

	/**
	 * The last toast shown, kept so the next call can cancel it.
	 */
	private static Toast sToast = null;

	/**
	 * duration为Toast.LENGTH_SHORT/LENGTH_LONG，或以毫秒计（大于2000按长提示）
	 */
	public static void show(Context context, CharSequence text, int duration) {
		if (context == null || text == null) {
			return;
		}
		// For example, 3000 or LENGTH_LONG gives a long toast, while 1500 or LENGTH_SHORT gives a
		// short one.
		int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				text, length);
		sToast.show();
	}

	public static void showShort(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		if (context != null) {
			// The resource id is resolved to text before the shared show path runs.
			show(context, context.getString(resId), Toast.LENGTH_SHORT);
		}
	}

	public static void showLong(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		if (context != null) {
			show(context, context.getString(resId), Toast.LENGTH_LONG);
		}
	}
}
