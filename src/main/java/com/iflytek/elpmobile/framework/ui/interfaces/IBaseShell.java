/*
 * Contract for a window-level object: it exposes its context, AppModule and name, and receives
 * create, load, close and release calls.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;

/**
 * 窗口（Activity）
 */
public interface IBaseShell {
	Context getContext();

	AppModule getAppModule();

	String getShellName();

	void onCreateShell(Bundle savedInstanceState);

	void onLoadShell();

	void onCloseShell();

	void onReleaseShell();
}
