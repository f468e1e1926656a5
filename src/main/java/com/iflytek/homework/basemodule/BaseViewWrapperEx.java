/*
 * Base view wrapper whose framework hooks are all empty, so subclasses override only the ones they
 * need. It also gives subclasses a savedInstanceState field, filled by setSavedInstanceState, and
 * empty save and restore hooks.
 */
package com.iflytek.homework.basemodule;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;

/**
 * ViewWrapper父类
 */
public class BaseViewWrapperEx extends BaseViewWrapper {

    /**
     * Null until setSavedInstanceState is called, and may hold a null bundle even after that.
     */
    protected Bundle savedInstanceState = null;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param resId
     *            资源id
     */
    public BaseViewWrapperEx(Context context, int resId) {
        super(context, resId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        // Returns 0 unless a subclass overrides it; the constructor receives its own resId
        // separately.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper#onLoadView()
     */
    @Override
    public void onLoadView() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper#onCloseView()
     */
    @Override
    public void onCloseView() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper#onReleaseView()
     */
    @Override
    public void onReleaseView() {
    }

    /**
     * 保存对象状态 在onSaveInstanceState()中调用
     * 
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 恢复对象状态 在onRestoreInstanceState()中调用
     * 
     * @param savedInstanceState
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * 设置savedInstanceState对象
     * 
     * @param state
     */
    public void setSavedInstanceState(Bundle state) {
        // Keeps only the reference; nothing in this class reads the bundle.
        savedInstanceState = state;
    }

}
