/*
 * Subclasses supply getLayoutId, initPresenter and initView. When initView runs, mRootView is
 * inflated and the presenter, if any, is already attached; onDestroyView detaches it before the
 * superclass tears the view down.
 */
package com.iflytek.commonlibrary.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * MVP的Fragment基类：加载getLayoutId()到mRootView，先initPresenter()再initView()；
 * 本Fragment是BaseMvpView时把它交给presenter，销毁视图时解除
 */
public abstract class BaseFragment<P extends BaseMvpPresenter> extends Fragment {

    protected View mRootView;

    protected P presenter;

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initPresenter();
        // A subclass that does not implement BaseMvpView, or leaves presenter null, just skips
        // attaching.
        if (presenter != null && this instanceof BaseMvpView) {
            presenter.attachView((BaseMvpView) this);
        }
        initView();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Runs on every view destruction, so a fragment whose view is recreated gets attached
            // again in onCreateView.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initPresenter();
}
