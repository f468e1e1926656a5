/*
 * Contract for a view-group module: it is given an IViewWrapper and an index, exposes names, its
 * Activity and resources, adds or inflates child views, and receives create, load, close and
 * release calls.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;

/**
 * 视图组（模块）
 */
public interface IBaseViewGroup {
	void setViewWrapper(IViewWrapper viewWrapper);

	boolean isLoadView();

	void setViewIndex(int index);

	String getInstanceName();

	String getViewName();

	View getLastView();

	void AddChildView(View view);

	void AttachView(int ctrl_id);

	void onCreateView();

	void onLoadView();

	void onCloseView();

	void onReleaseView();

	Activity getActivity();

	View findView(int id);

	Resources getResourcesManager();

	void setAnim(Animation animation);

	void removeAllViews();
}
