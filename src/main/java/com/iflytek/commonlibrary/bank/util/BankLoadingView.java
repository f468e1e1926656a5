/*
 * A RelativeLayout overlay that inflates view_bank_loading and shows a loading panel, a failure
 * panel, or neither. init shows the whole view and onDismiss hides it. Callers move it through
 * onLoad, then onSuccess or onFail. Tapping the reload text switches back to loading and calls
 * ReloadListener.onReload.
 */
package com.iflytek.commonlibrary.bank.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class BankLoadingView extends RelativeLayout {

    private LinearLayout layout_loading;
    private LinearLayout layout_fail;
    private TextView tv_reload;
    private ReloadListener mReloadListener;

    public BankLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public BankLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BankLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the children, so findViewById can resolve them.
     * Every constructor runs this before any state method, since those methods use the panel
     * fields.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bank_loading, this);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        layout_fail = (LinearLayout) findViewById(R.id.layout_fail);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        tv_reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing. onLoad runs before onReload, so a
                // listener that calls onSuccess or onFail at once is not overwritten.
                if (mReloadListener != null) {
                    onLoad();
                    mReloadListener.onReload();
                }
            }
        });
    }

    public void setReloadListener(ReloadListener reloadListener) {
        mReloadListener = reloadListener;
    }

    /**
     * This is the blank starting state: the view is visible and both panels are hidden.
     */
    public void init() {
        setVisibility(VISIBLE);
        layout_loading.setVisibility(GONE);
        layout_fail.setVisibility(GONE);
    }

    public void onLoad() {
        layout_loading.setVisibility(VISIBLE);
        layout_fail.setVisibility(GONE);
    }

    public void onFail() {
        layout_loading.setVisibility(GONE);
        layout_fail.setVisibility(VISIBLE);
    }

    public void onSuccess() {
        layout_loading.setVisibility(GONE);
        layout_fail.setVisibility(GONE);
    }

    public void onDismiss() {
        setVisibility(GONE);
    }

    public interface ReloadListener {
        void onReload();
    }
}
