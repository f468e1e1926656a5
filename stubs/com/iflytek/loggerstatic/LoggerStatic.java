/*
 * Stand-in for iFlytek's big-data logger SDK (com.iflytek.loggerstatic), a service that can't be
 * reached here: init keeps the settings, and events are written to the log; nothing is uploaded.
 */
package com.iflytek.loggerstatic;

import android.app.Application;
import android.util.Log;

import com.iflytek.loggerstatic.entity.Common;
import com.iflytek.loggerstatic.entity.Message;

public final class LoggerStatic {

    private static Common common;

    private LoggerStatic() {
    }

    public static void init(Application application, Common commonInfo, String loggerDomain,
                            String fileUploadDomain, String fileCallbackDomain, String uploadTimeDomain) {
        common = commonInfo;
        Log.d("LoggerStatic", "logger service not reachable: " + loggerDomain + " app " + commonInfo.getAppVersion());
    }

    /** Reports one event: here it goes to the log. */
    public static void onEvent(Message message) {
        Log.d("LoggerStatic", "event " + message.getEvent() + " object " + message.getObjectType() + "/"
                + message.getObjectId() + " module " + message.getModuleId() + " user " + message.getUserId()
                + " app " + (common == null ? "" : common.getAppVersion()));
    }
}
