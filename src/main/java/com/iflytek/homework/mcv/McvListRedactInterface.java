/*
 * Declares three void callbacks for implementers; only the first takes an argument, a string.
 */
package com.iflytek.homework.mcv;

public interface McvListRedactInterface {
	public void checkMcvName(String string);
	public void checkAddMcv();
	public void checkDelMcv();
}
