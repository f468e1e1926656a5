/*
 * Shows an elapsed-time clock that counts up from a given number of seconds in steps of a fixed
 * interval, driven by a Handler that reposts one message to itself. start resets the state and
 * schedules the first tick; each handled message adds the interval, refreshes the "mm : ss" text
 * and schedules the next one; cancel, also run on detach, ends the chain through mCancelled and by
 * removing queued messages. start, cancel and the handler all lock this view, so their updates to
 * the shared fields do not interleave.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class HomeworkTimeView extends LinearLayout {
    private int mTimingIntervalSecond;

    private TextView timeTextView;

    private int resultTimingSeconds;

    private CallBackListener mCallBackListener;

    private static final int MSG = 1;

    private boolean mCancelled = false;
    private int count;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the view. Every fifth tick reports the total: start(0, 1, listener) gives
     * onTick 5, 10, 15 and so on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (HomeworkTimeView.this) {
                if (mCancelled) {
                    return;
                }
                count++;
                resultTimingSeconds += mTimingIntervalSecond;
                //每计时5次，回调一次
                if ((count % 5 == 0) && mCallBackListener != null)
                    mCallBackListener.onTick(resultTimingSeconds);


                timeTextView.setText(getMinuteAndSecond());

                sendMessageDelayed(obtainMessage(MSG), mTimingIntervalSecond * 1000);

            }
        }
    };

    public interface CallBackListener {
        void onTick(final int totalSeconds);
    }

    public HomeworkTimeView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.homework_time_layout, this);

        if (!isInEditMode()) {
            timeTextView = (TextView) findViewById(R.id.tv_time);
        }
    }

    public int getResultTimingSeconds() {
        return resultTimingSeconds;
    }

    public void setBlueTheme() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.count_down_blue_clock);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        timeTextView.setCompoundDrawables(drawable, null, null, null);
        timeTextView.setTextColor(Color.parseColor("#297fdf"));
    }

    /**
     * Minutes do not wrap at an hour and each part is padded to two digits: 125 seconds gives "02
     * : 05", 3700 gives "61 : 40".
     */
    private String getMinuteAndSecond() {

        final int second = resultTimingSeconds % 60;//秒

        final int minute = resultTimingSeconds / 60;

        String text = "";


        if (minute < 10) {
            text += "0" + minute;
        } else {
            text += minute;
        }

        if (second < 10) {
            text += " : " + "0" + second;
        } else {
            text += " : " + second;
        }

        return text;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    /**
     * Cancels the pending timer messages.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    //从已用秒数开始计时，每隔unit秒刷新一次
    public final synchronized void start(final int seconds, final int unit, final CallBackListener callBackListener) {
        mTimingIntervalSecond = unit;
        resultTimingSeconds = seconds;
        mCallBackListener = callBackListener;
        mCancelled = false;
        count = 0;
        mHandler.removeMessages(MSG);

        timeTextView.setText(getMinuteAndSecond());

        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), unit * 1000);
    }

}
