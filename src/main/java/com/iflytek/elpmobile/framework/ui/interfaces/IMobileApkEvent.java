/*
 * Callbacks an application-level hook receives when a view group starts or ends, and when a window
 * resumes or pauses.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

import android.content.Context;

/**
 * 应用级事件钩子（视图组开始/结束，窗口恢复/暂停）
 */
public interface IMobileApkEvent {
	void onActorStart(IBaseViewGroup actor);

	void onActorEnd(IBaseViewGroup actor);

	void onActorEndMe(IBaseViewGroup actor);

	void onShellResume(Context context);

	void onShellPause(Context context);
}
