/*
 * Draws a touch cursor over the layout's children. The constructor inflates a cursor view into
 * this frame. Each dispatched touch event moves the cursor to the touch point, shows it on press
 * and hides it on release or cancel, then passes the event on to normal dispatch. setShowCursor
 * stops the tracking but does not hide a cursor that is already showing.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.wps.R;

public class CursorFrameLayout extends FrameLayout {
    private View cursorView;
    private boolean isShowCursor=true;

    public CursorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cursor_view, this);
        cursorView = findViewById(R.id.cursor_view);
    }

    public void setShowCursor(boolean showCursor) {
        isShowCursor = showCursor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When false the cursor is left untouched, so switching it off mid-gesture leaves it
        // visible where it was last placed.
        if (isShowCursor){
            cursorView.setTranslationX(ev.getX());
            cursorView.setTranslationY(ev.getY());
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Raised to the top so children added after the inflate do not cover it.
                    cursorView.bringToFront();
                    cursorView.setVisibility(VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cursorView.setVisibility(GONE);
                    break;
            }
        }
        // Cursor handling never consumes the event, so children still receive every touch.
        return super.dispatchTouchEvent(ev);
    }
}
