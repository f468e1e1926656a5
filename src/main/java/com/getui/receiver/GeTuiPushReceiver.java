/*
 * Handles broadcasts that carry a byte payload. For the one action code it accepts, it turns the
 * bytes into text and parses them as JSON. Depending on the type field, it stores the message and
 * then either opens the content in an HTML dialog activity or shows a toast. Type 0 messages are
 * handled whoever is signed in; any other type is handled only when its userid equals the current
 * user's id. Any exception during parsing, saving or display is logged, and the message is
 * dropped.
 */
package com.getui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.db.dao.GeTuiDao;
import com.iflytek.commonlibrary.dialogs.ShowHtmlDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.GeTuiInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GeTuiPushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();

        // Bundle.getInt gives 0 when "action" is absent, which falls to default and is ignored.
        switch(bundle.getInt("action"))
        {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if(payload != null)
                {
					// The payload is decoded with the platform default charset.
					String content = new String(payload);
					handleMsg(context, content);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 根据用户ID来处理相关类型的消息
     */
    private void handleMsg(Context context, String ms) {
		try {
			JSONObject job = new JSONObject(ms);
			int type = job.optInt("type");
			String content = job.optString("content");
			// optString gives "" for a missing content field, so such messages are dropped before
			// any type check or save.
			if (StringUtils.isEmpty(content)) {
				return;
			}
			if (type != 0) {
				String userid = job.optString("userid");
				UserInfo uinfo = GlobalVariables.getCurrentUserInfo();
				// With no signed-in user, a message that is not type 0 is dropped without being
				// saved.
				if (uinfo != null && StringUtils.isEqual(userid, uinfo.getUserId())) {
					// Saving happens before the dialog or toast, so the stored copy exists even if
					// showing it fails.
					save(ms);
					if (type == 1) {
						showHtml(content);
					} else if (type == 3) {
						String text = job.optString("text");
						AppModule.instace().broadcast(context, 772, text);
						ToastUtil.showShort(context, "您有一条新消息");
					} else {
						//公共文本消息
						ToastUtil.showShort(context, content);
					}
				}
			} else {
				save(ms);
				showHtml(content);
			}
		} catch (Exception e) {
			Log.e("GeTuiPushReceiver", "handleMsg failed", e);
		}
	}

	/**
	 * Keeps the message in getui_info_tb, the table that the message list (GeTuiMessageShell)
	 * shows: the payload's fields under their row names, keyed and dated by its arrival.
	 */
	private void save(String ms) {
		GeTuiInfo info = new Gson().fromJson(ms, GeTuiInfo.class);
		info.setKey(System.currentTimeMillis());
		if (StringUtils.isEmpty(info.getDate())) {
			info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		new GeTuiDao(null).insert(info);
	}

	private void showHtml(String url) {
		// Without an application context the dialog is skipped, but the message has already been
		// saved.
		if (NetworkUtils.getApplicationContext() != null) {
			Intent i = new Intent(NetworkUtils.getApplicationContext(),
					ShowHtmlDialog.class);
			i.putExtra("url", url);
			// The activity is started from the application context rather than an activity, which
			// is why it needs NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NetworkUtils.getApplicationContext().startActivity(i);
		}
	}
}
