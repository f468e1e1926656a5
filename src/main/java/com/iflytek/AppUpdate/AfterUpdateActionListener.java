/*
 * Declares one callback, updateUI, which takes no arguments and returns nothing.
 */
package com.iflytek.AppUpdate;

public interface AfterUpdateActionListener{

	void updateUI();
	
}
