/*
 * Holds lists of drawing paths in a static map keyed by string, kept in memory for the life of the
 * process.
 */
package com.iflytek.wps.util;

import android.text.TextUtils;

import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 笔记数据保存管理，操作map
 *
 */

public class NoteSaveManager {
	/**
	 * 按key保存的笔记路径列表
	 *
	 */
	private static Map<String, ArrayList<WBPathEx>> map = new HashMap<>();

	public static void addPath(String key, ArrayList<WBPathEx> paths) {
		// Ignores an empty key or null list, and replaces any list already stored under the same
		// key.
		if(!TextUtils.isEmpty(key)&&paths!=null) {
			map.put(key, paths);
		}
	}

	public static ArrayList<WBPathEx> getPath(String key) {
		// Returns null for a key that was never added.
		return map.get(key);
	}
}
