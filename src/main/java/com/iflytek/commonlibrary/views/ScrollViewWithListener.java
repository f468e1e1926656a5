/*
 * A ScrollView that reports its vertical scroll offset to a listener, both during a touch and
 * through the fling after the finger lifts. Each touch event reports the current offset. On
 * release a message is posted after 5 ms, and the handler keeps rescheduling itself while the
 * offset keeps changing, reporting each position it sees.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView实现滚动监听
 */
public class ScrollViewWithListener extends ScrollView {

    private int lastScrollY;
    private OnScrollListener onScrollListener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Polling stops once the offset equals the one seen 5 ms earlier; the listener still
            // receives that final settled value.
            int scrollY = getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }

            if(onScrollListener != null){
                onScrollListener.onScroll(scrollY);
            }

        }
    };

    public ScrollViewWithListener(Context context){
        this(context,null);
    }

    public ScrollViewWithListener(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollViewWithListener(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener){
        this.onScrollListener= onScrollListener;
    }

    /**
     * 重写onTouchEvent，抬起手指后继续轮询滚动位置，直到惯性滚动停止
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(onScrollListener != null){
            // This also resets lastScrollY, so the first poll after release compares against the
            // release position.
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public   interface OnScrollListener{
        public void onScroll(int scrollY);
    }




}
