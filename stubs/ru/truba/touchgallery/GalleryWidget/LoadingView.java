/*
 * Stand-in for the loading overlay of the TouchGallery widget library (ru.truba.touchgallery),
 * which no reachable registry serves. loadView() builds a spinner with a line of text,
 * startLoadingView() shows it over the screen's content and stopLoadingView() hides it.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends FrameLayout {

    private TextView mTextView;
    private String mText = "加载中...";

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (getBackground() == null) {
            setBackgroundColor(backgroundColor());
        }
    }

    int backgroundColor() {
        return Color.WHITE;
    }

    public void loadView() {
        if (mTextView != null) {
            return;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(getContext()));
        mTextView = new TextView(getContext());
        mTextView.setText(mText);
        box.addView(mTextView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void setText(String text) {
        mText = text;
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void startLoadingView() {
        loadView();
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void stopLoadingView() {
        setVisibility(View.GONE);
    }
}
