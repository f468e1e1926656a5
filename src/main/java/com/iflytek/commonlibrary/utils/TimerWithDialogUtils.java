/*
 * Runs a one-shot timer that, after a number of minutes, shows a dialog with the model's title and
 * content and no cancel button, whose confirm button calls TimeOverListener.onTimeOver.
 * TimerTaskImp runs on the Timer's own thread and only sends START to MyHandler. MyHandler is
 * created on the thread that called startCommonTimer and shows the dialog there. Both hold the
 * Context through a WeakReference, so a pending timer does not keep it alive, and each step is
 * skipped once the Context is gone. The returned Timer is the caller's handle for cancelling
 * before it fires.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.models.LessonRestPromptModel;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 带弹框和定时操作的工具类
 */
public class TimerWithDialogUtils {
    private static final int START = 0;

    /**
     * 普通样式的定时器
     *
     * @param minute 分钟
     * @return
     */
    public static Timer startCommonTimer(Context context, LessonRestPromptModel model, int minute, TimeOverListener timeOverListener) {
        // A new Timer, and so a new timer thread, is made for each call, and the task is scheduled
        // to run once.
        Timer timer = new Timer();
        timer.schedule(new TimerTaskImp(context, model, timeOverListener), getMilliSecond(minute));
        return timer;
    }


    private static long getMilliSecond(int minute) {
        // For example, 5 minutes gives 5 × 60 × 1000 = 300000 ms.
        return minute * 60 * 1000;
    }

    /**
     * 处理
     */
    private static class MyHandler extends Handler {

        private WeakReference<Context> mWeakReference;
        private TimeOverListener mTimeOverListener;
        private LessonRestPromptModel mModel;

        /**
         * Built inside TimerTaskImp's constructor with Handler's no-argument form, so it uses the
         * Looper of the thread that calls startCommonTimer, and that thread must have one.
         */
        public MyHandler(Context context, LessonRestPromptModel model, TimeOverListener timeOverListener) {
            this.mWeakReference = new WeakReference<>(context);
            this.mTimeOverListener = timeOverListener;
            this.mModel = model;
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the Context has been collected or no listener was given.
            if (mWeakReference.get() != null && mTimeOverListener != null) {
                switch (msg.what) {
                    case START:
                        showCommonDialog();
                        break;
                    default:
                        break;
                }

            }
        }


        private void showCommonDialog() {
            Context context = mWeakReference.get();
            // No dialog is built for a collected Context or for an Activity that is finishing.
            if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                NewBgWhiteCornerDialog.Builder builder = new NewBgWhiteCornerDialog.Builder(context)
                        .setCancelable(false)
                        .setCancelTextVisible(false)
                        .setTitle(mModel.getTitle())
                        .setMessage(mModel.getContent())
                        .setConfirmClickListener(new NewBgWhiteCornerDialog.ConfirmClickListener() {
                            @Override
                            public void onConfirmClick(View view) {
                                mTimeOverListener.onTimeOver();
                            }
                        });
                builder.build().show();
            }
        }
    }

    /**
     * 时间任务
     */
    private static class TimerTaskImp extends TimerTask {
        private WeakReference<Context> mWeakReference;
        private MyHandler handler;

        TimerTaskImp(Context context, LessonRestPromptModel model, TimeOverListener mTimeOverListener) {
            this.mWeakReference = new WeakReference<>(context);
            handler = new MyHandler(context, model, mTimeOverListener);
        }

        public void run() {
            // Checks the Context again before posting, so nothing is queued once it is gone.
            if (mWeakReference.get() != null) {
                handler.sendEmptyMessage(START);
            }
        }
    }

    public interface TimeOverListener {
        /**
         * 定时器时间结束回调
         */
        void onTimeOver();
    }
}
