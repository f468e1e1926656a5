/*
 * Keeps process-wide static state: a string list drr, an int max and a flag act_bool. clearBmp
 * resets them to an empty list, zero and true.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

public class PictureManager {
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static final int PIC_CHANGE = 1;
	public static boolean act_bool = true;

	public PictureManager() {
	}

	/**
	 * description 清空内存，防止内存溢出
	 */
	public static void clearBmp() {
		drr.clear();
		PictureManager.max = 0;
		PictureManager.act_bool = true;
	}

}
