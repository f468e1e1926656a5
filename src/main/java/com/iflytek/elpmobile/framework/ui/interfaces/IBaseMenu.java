/*
 * Options-menu callbacks with the same signatures as Activity's, through which an implementer
 * creates, prepares, handles and closes its menu.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Shell 的选项菜单
 */
public interface IBaseMenu {
	boolean onCreateOptionsMenu(Menu menu);

	boolean onOptionsItemSelected(MenuItem item);

	void onOptionsMenuClosed(Menu menu);

	boolean onPrepareOptionsMenu(Menu menu);
}
