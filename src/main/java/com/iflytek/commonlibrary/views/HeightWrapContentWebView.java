/*
 * A WebView that resizes its own height to fit the loaded page. When a page finishes loading,
 * injected JavaScript calls the HTMLOUT bridge. The bridge posts a task that measures the view
 * unconstrained, retries with a growing delay while the height is 0, then writes the height into
 * the layout params and reports it through CallBack. Detaching cancels the pending task.
 * setCanClickListener adds a touch state machine that reports a tap as a click and still lets the
 * WebView handle the events.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HeightWrapContentWebView extends WebView {
    private volatile Runnable mAction;
    private CallBack mCallBack;
    /**
     * These are the states of the tap detector set up by setCanClickListener; UNDEFINED marks a
     * sequence it does not recognize.
     */
    public static final int FINGER_RELEASED = 0;
    public static final int FINGER_TOUCHED = 1;
    public static final int FINGER_DRAGGING = 2;
    public static final int FINGER_UNDEFINED = 3;

    private int fingerState = FINGER_RELEASED;

    public HeightWrapContentWebView(Context context) {
        super(context);
        init(context);
    }

    public HeightWrapContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeightWrapContentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeightWrapContentWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public HeightWrapContentWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context);
    }

    private void init(Context context) {
        // JavaScript must be on for the bridge call made in onPageFinished.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's scrollHeight is passed as a string, but the bridge ignores it and
                // measures the view itself.
                loadUrl("javascript:window.HTMLOUT.getContentHeight(document.body.scrollHeight+'');");
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending measurement so it can't run after the view has left the window.
        removeCallbacks(mAction);
        if (mCallBack != null) {
            mCallBack.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }
    class JavaScriptInterface {
        @JavascriptInterface
        public void getContentHeight(String content) {
            resetHeight(0);
        }
    }

    /**
     * Synchronized because both the bridge thread and the posted task call it; any pending task is
     * cancelled before a new one is posted, so only the latest measurement runs.
     */
    private synchronized void resetHeight(final long delay) {
        removeCallbacks(mAction);
        mAction = new Runnable() {
            @Override
            public void run() {
                // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0 for both axes, so the
                // view reports the height it wants.
                measure(0, 0);

                int measuredHeight = getMeasuredHeight();
                if (measuredHeight <= 0) {
                    // A 0 height means the content isn't laid out yet; each retry waits 50 ms
                    // longer than the last, so the delays run 0, 50, 100, 150 ms and so on until a
                    // positive height arrives.
                    resetHeight(delay + 50);
                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = measuredHeight;
                    setLayoutParams(layoutParams);
                    if (mCallBack != null) {
                        mCallBack.onHeightMeasured(measuredHeight);
                    }
                }
            }
        };
        postDelayed(mAction, delay);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void onHeightMeasured(int height);

        void onDetachedFromWindow();
    }

        /**
         * A null listener leaves any earlier touch listener in place.
         */
        public void setCanClickListener(final View.OnClickListener clickListener) {
            if (clickListener == null) return;
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any ACTION_MOVE between down and up marks a drag and cancels the click;
                    // returning false lets the WebView handle every event as well.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (fingerState == FINGER_RELEASED) {
                                fingerState = FINGER_TOUCHED;
                            } else {// 本次事件的前面已经收到了若干次 ACTION_DOWN 了
                                fingerState = FINGER_UNDEFINED;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            // Both branches reset the state; only an ACTION_UP that does not end
                            // a drag counts as a click.
                            if (fingerState != FINGER_DRAGGING) {
                                fingerState = FINGER_RELEASED;
                                clickListener.onClick(HeightWrapContentWebView.this);
                            } else if (fingerState == FINGER_DRAGGING) {
                                fingerState = FINGER_RELEASED;
                            } else {
                                fingerState = FINGER_UNDEFINED;
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) {
                                fingerState = FINGER_DRAGGING;
                            } else {
                                fingerState = FINGER_UNDEFINED;
                            }
                            break;

                        // Other actions, such as a cancel or a second pointer, mark the sequence
                        // as UNDEFINED.
                        default:
                            fingerState = FINGER_UNDEFINED;
                    }
                    return false;
                }
            });
        }
}
