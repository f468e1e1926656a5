/*
 * Keeps the attached view only through a WeakReference, so the presenter does not keep it
 * reachable; getView returns null once detached or collected, and isViewAttached checks just that.
 */
package com.iflytek.commonlibrary.common;

import java.lang.ref.WeakReference;

/**
 * MVP的P基类：弱引用持有V，V销毁后不再回调
 */
public class BaseMvpPresenter<V extends BaseMvpView> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * 页面销毁时调用，解除与V的关联
     */
    public void detachMvpView() {
        detachView();
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
