/*
 * Toggleable option tile: a tap flips the checked flag, updates the tick icon, text colour and
 * background, then reports the new state to the callback. setChecked changes the look without
 * calling the callback.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class CommonSelectView extends RelativeLayout {

    public interface CallBack {
        void onCheckedToggle(boolean isChecked);
    }

    private CallBack callBack;
    private TextView mTvText;
    private ImageView mIvSelected;
    private boolean isChecked = false;

    private CharSequence mContent;
    private Context mContext;

    public CommonSelectView(Context context) {
        this(context, null);
    }

    public CommonSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_common_select_view, this);
        // In the layout editor the background and view lookups are skipped, leaving mTvText and
        // mIvSelected null.
        if (!isInEditMode()) {
            setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_normal);
            initView();
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        mTvText = findViewById(R.id.tv_text);
        mIvSelected = findViewById(R.id.iv_selected);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips and the look updates before the callback runs, so the callback
                // sees isChecked already matching its argument.
                isChecked = !isChecked;
                updateCheckState();
                if (null != callBack) {
                    callBack.onCheckedToggle(isChecked);
                }
            }
        });
    }

    /**
     * Checked shows the tick with the accent text colour and the selected background; unchecked
     * hides it and restores the grey text and normal background.
     */
    private void updateCheckState() {
        if (isChecked) {
            mIvSelected.setVisibility(VISIBLE);
            mTvText.setTextColor(Color.parseColor("#297fdf"));
            setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_selected);
        } else {
            mIvSelected.setVisibility(GONE);
            mTvText.setTextColor(Color.parseColor("#999999"));
            setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_normal);
        }
    }

    public void setContent(CharSequence content) {
        this.mContent = content;
        mTvText.setText(mContent);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again is a no-op, and no callback fires either way.
        if (isChecked != checked) {
            isChecked = checked;
            updateCheckState();
        }
    }
}
