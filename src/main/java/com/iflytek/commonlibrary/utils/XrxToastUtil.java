/*
 * Builds centred toasts from the toast_notice layout, with a text line and an icon, and shows
 * them. createCustomToast does the building. The show methods only pick the warning, error or hook
 * icon and turn a string resource into text first when given an id.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;

public class XrxToastUtil {
	/**
	 * 创建一个提示Toast对象
	 * @param context
	 * @param title
	 * @param id
	 * @return
	 */
	public static Toast createCustomToast(Context context, String title, int id){
		// CommonToast gets a custom view below, replacing the toast's default content.
		Toast notice_toast = new CommonToast(context);
		notice_toast.setGravity(Gravity.CENTER, 0, 0);
		notice_toast.setDuration(Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_notice, null);
		TextView notice_title = (TextView)view.findViewById(R.id.title);
		ImageView notice_icon = (ImageView)view.findViewById(R.id.icon);
		// An empty or null title leaves whatever text the layout defines.
		if(!TextUtils.isEmpty(title)){
			notice_title.setText(title);
		}
		
		// An id of 0 leaves the layout's own icon background.
		if(id != 0){
			notice_icon.setBackgroundResource(id);
		}
		notice_toast.setView(view);
		
		return notice_toast;
	}
	public static void showNoticeToast(Context context, String title){
		createCustomToast(context, title, R.drawable.toast_icon_warning).show();
	}
	public static void showErrorToast(Context context, String title){
		createCustomToast(context, title, R.drawable.toast_icon_error).show();
	}
	public static void showHookToast(Context context, String title){
		createCustomToast(context, title, R.drawable.toast_icon_hook).show();
	}
	public static void showNoticeToast(Context context, int resid){
		// Resource ids are resolved to strings with the Context's resources before building the
		// toast.
		createCustomToast(context, context.getResources().getString(resid), R.drawable.toast_icon_warning).show();;
	}
	public static void showErrorToast(Context context, int resid){
		createCustomToast(context, context.getResources().getString(resid), R.drawable.toast_icon_error).show();
	}
	public static void showHookToast(Context context, int resid){
		createCustomToast(context, context.getResources().getString(resid), R.drawable.toast_icon_hook).show();
	}
	public static void showNoticeToast(Context context, int resid, int duration){
		Toast toast = createCustomToast(context, context.getResources().getString(resid), R.drawable.toast_icon_warning);
		// Changing the duration after createCustomToast replaces its LENGTH_SHORT default.
		toast.setDuration(duration);
		toast.show();
	}
	
	
	public static void showNoNetToast(Context context){
		// A fixed two-line error text.
		showErrorToast(context, "当前网络不可用\n请检查网络设置");
	}
	
	public static void showGetFailToast(Context context){
		showErrorToast(context, "请求失败\n请稍后再试");
	}

	
	
}
