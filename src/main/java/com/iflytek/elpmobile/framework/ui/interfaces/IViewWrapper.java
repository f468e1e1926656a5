/*
 * Exposes an IBaseViewGroup and a layout id, and takes create, load, close and release calls.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

/**
 * 视图包装器
 */
public interface IViewWrapper {
	IBaseViewGroup getViewGroup();

	int getLayoutId();

	void onCreateView();

	void onLoadView();

	void onCloseView();

	void onReleaseView();
}
