/*
 * Eraser popup panel whose clean and undo buttons forward taps to a CallBack set by its owner;
 * WhiteBoardActionBarView registers itself and turns them into events.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.wps.R;

public class WpsEraserView  extends LinearLayout implements View.OnClickListener {

    private CallBack callback;

    /**
     * May be set after construction; until then taps are dropped by the null checks in onClick.
     */
    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public WpsEraserView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wps_eraser_layout, this);
        // In the layout editor the buttons get no listener.
        if (!isInEditMode()) {
            findViewById(R.id.cleanLayout).setOnClickListener(this);
            findViewById(R.id.undoLayout).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clean and undo each map to one CallBack method; other ids are ignored.
        if (id == R.id.cleanLayout) {
            if (callback != null) {
                callback.onCleanClick();
            }
        } else if (id == R.id.undoLayout) {
            if (callback != null) {
                callback.onUndoClick();
            }
        }
    }

    public interface CallBack {
        void onCleanClick();

        void onUndoClick();
    }
}
