/*
 * A themed dialog showing a level label, a level value and a confirm button, built from
 * layout_level_dialog. The setters change those three texts. setWishlevel sets the button text and
 * registers the callback that onClick forwards taps on tv_sure to. onClick does not dismiss the
 * dialog, so the listener must do that if needed.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class WishlevelDialog extends Dialog implements View.OnClickListener{
    private View mTitleContainer;
    private TextView mTvLevel;
    private TextView mTvLevelValue;
    private TextView mTvSure;
    private OnWishlevelClickListener mWishlevelClickListener;

    public WishlevelDialog(@NonNull Context context) {
        // Without an explicit theme, R.style.MyDialog is used.
        this(context, R.style.MyDialog);
    }

    public WishlevelDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        // The content view must be set before initUI, because findViewById searches it.
        setContentView(R.layout.layout_level_dialog);
        initUI();
    }

    private void initUI() {
        mTitleContainer = findViewById(R.id.title_container);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mTvLevelValue = (TextView) findViewById(R.id.tv_level_value);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(this);
    }

    public void setTvLevel(CharSequence text) {
        mTvLevel.setText(text);
    }

    public void setTvLevelValue(CharSequence text) {
        mTvLevelValue.setText(text);
    }

    public void setTvSure(CharSequence text) {
        mTvSure.setText(text);
    }

    /**
     * Overwrites any text set through setTvSure and replaces the previous listener; passing null
     * makes taps on the button do nothing.
     */
    public void setWishlevel(CharSequence title, OnWishlevelClickListener Listener) {
        mTvSure.setText(title);
        mWishlevelClickListener = Listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            if (mWishlevelClickListener != null) {
                mWishlevelClickListener.onWishlevelClick(v);
            }
        }
    }

    public interface OnWishlevelClickListener {
        void onWishlevelClick(View view);
    }
}
