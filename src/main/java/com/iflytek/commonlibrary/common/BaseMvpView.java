package com.iflytek.commonlibrary.common;

/**
 * MVP的V接口
 */
public interface BaseMvpView {
}
