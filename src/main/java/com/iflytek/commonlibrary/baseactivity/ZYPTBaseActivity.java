/*
 * Builds each screen from two parts: a header supplied by the subclass, and a content layout
 * inflated into main_content. onCreate calls the abstract hooks in a fixed order (handleIntent,
 * getLayoutId, getHeaderView, initUI). A subclass can therefore read its intent before its views
 * exist, and it should touch views only in initUI. In overlap mode the header is drawn over the
 * content with a transparent background. needEventBus is checked in both onCreate and onDestroy,
 * so it must return the same value both times.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个Activity抽象类，提供下列基础功能：
 * 1、Header，由 getHeaderView() 返回的 IHeaderView 提供，放入“header_container”中
 * 2、内容，由 getLayoutId() 指定的布局放入“main_content”中
 */

public abstract class ZYPTBaseActivity extends FragmentBaseShellEx {

    /**
     * 内容区容器（父布局）
     */
    protected ViewGroup mMainContent;

    /**
     * Header区容器（父布局）
     */
    protected ViewGroup mHeaderContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        boolean isHeaderOverLap = isHeaderOverLap();
        // In the overlap layout, header_container is a child of main_content, which is why the two
        // branches below clear main_content differently.
        setContentView(isHeaderOverLap ? R.layout.activity_zypt_base_overlap : R.layout.activity_zypt_base);
        mMainContent = (ViewGroup) findViewById(R.id.main_content);
        if (isHeaderOverLap) {
            int childCount = mMainContent.getChildCount();
            // Children are gathered first and removed afterwards, because removing them during the
            // index loop would shift the later children and skip some.
            List<View> removeableChilds = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = mMainContent.getChildAt(i);
                if (child.getId() != R.id.header_container)
                    removeableChilds.add(child);
            }
            if (!CommonUtils.isEmpty(removeableChilds)) {
                for (View child : removeableChilds) {
                    mMainContent.removeView(child);
                }
            }
        } else {
            mMainContent.removeAllViews();
        }
        // With attachToRoot false, the root keeps its own layout params and addView attaches it.
        // In overlap mode the content lands after header_container.
        mMainContent.addView(LayoutInflater.from(this).inflate(getLayoutId(), mMainContent, false));
        mHeaderContainer = (ViewGroup) findViewById(R.id.header_container);
        // Placeholder children are cleared before the subclass header is added; a null IHeaderView
        // leaves the container empty.
        mHeaderContainer.removeAllViews();
        IHeaderView headerView = getHeaderView(mHeaderContainer);
        if (headerView != null) {
            View header = headerView.getHeaderView();
            if (header == null)
                throw new RuntimeException("IHeaderView getHeaderView must return a non-null view");
            mHeaderContainer.addView(header);
            if (isHeaderOverLap) {
                header.setBackgroundResource(R.color.transparent);
                // The content was added after the header, so it would draw on top; bringToFront
                // moves the header to the end of the drawing order.
                mHeaderContainer.bringToFront();
            }
        }
        initUI();

        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregister before super.onDestroy, mirroring the registration that follows initUI.
        if (needEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected boolean needEventBus() {
        return false;
    }

    protected boolean isHeaderOverLap() {
        return false;
    }

    protected abstract void handleIntent(Intent intent);

    protected abstract IHeaderView getHeaderView(ViewGroup headerContainer);

    protected abstract int getLayoutId();

    protected abstract void initUI();
}
