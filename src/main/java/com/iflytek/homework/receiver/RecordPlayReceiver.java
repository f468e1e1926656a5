/*
 * Turns one incoming broadcast into in-app module broadcasts. A screenshot-button extra of
 * "hidden", "show" or "connecting_cast" is forwarded under its own message code. Separately, the
 * file path, play position and class name are packed into JSON and forwarded under another code,
 * but only when the path is non-empty.
 */
package com.iflytek.homework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.service.ConstDef;
import com.iflytek.elpmobile.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍:录播投屏广播接收器
 * 
 */
public class RecordPlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String buttonKey = intent.getStringExtra(ConstDef.SHOW_SCREENSHOT_BTN);
        if (StringUtils.isEqual("hidden", buttonKey)) {
            //隐藏截屏按钮
            AppModule.instace().broadcast(context, 2055, null);
        }else if(StringUtils.isEqual("show", buttonKey)){
            //重新显示截屏按钮
            AppModule.instace().broadcast(context, 2054, null);
        }else if(StringUtils.isEqual("connecting_cast",buttonKey)){
            //正在连接投屏设备
            AppModule.instace().broadcast(context, 2056, null);
        }

        String path = intent.getStringExtra("filepath");
        // The position falls back to 0 when the sender leaves out the time extra.
        long pos =intent.getLongExtra("time",0);
        String clsname = intent.getStringExtra("clsname");
        JSONObject  args = new JSONObject();
        try {
            args.put("path",path); // 文件路径
            args.put("time",pos); // 播放位置
            args.put("clsname",clsname); //班级名称
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This check runs whatever the button branch did, so a single intent can raise two
        // broadcasts, or none at all when the path is missing.
        if (path != null && !StringUtils.isEmpty(path))
            AppModule.instace().broadcast(context, 274, args);

    }
}
