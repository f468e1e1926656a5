/*
 * Null-tolerant string checks and number parsing. The checks treat null as empty or as
 * non-matching; the parsers trim whitespace and return a default instead of throwing.
 */
package com.iflytek.elpmobile.utils;

import android.widget.TextView;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或""时为true
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 输入框（文本视图）为null或没有文字时为true
	 */
	public static boolean isEmpty(TextView view) {
		// Reads the view's current text, so an empty input box counts as empty.
		return view == null || isEmpty(view.getText());
	}

	/**
	 * 两者都为null，或内容相同时为true
	 */
	public static boolean isEqual(String str1, String str2) {
		if (str1 == null) {
			// Two nulls are equal, and a single null is never equal to a string.
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/**
	 * str包含sub时为true；任一为null时为false
	 */
	public static boolean isContains(String str, String sub) {
		if (str == null || sub == null) {
			return false;
		}
		return str.contains(sub);
	}

	/**
	 * 忽略大小写的包含判断
	 */
	public static boolean isContainsIgnore(String str, String sub) {
		if (str == null || sub == null) {
			return false;
		}
		// Both sides are lower-cased with the default locale before the substring test.
		return str.toLowerCase(Locale.getDefault()).contains(sub.toLowerCase(Locale.getDefault()));
	}

	public static int parseInt(String str) {
		// Returns 0 on empty or unparsable input.
		return parseInt(str, 0);
	}

	/**
	 * 转换失败（空、非数字）时返回defValue
	 */
	public static int parseInt(String str, int defValue) {
		if (isEmpty(str)) {
			return defValue;
		}
		try {
			// Trimming lets " 42 " parse to 42. Inputs such as "4.2" or "3000000000" (beyond int
			// range) throw, and defValue is returned.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static long parseLong(String str) {
		// Returns 0 on empty or unparsable input.
		return parseLong(str, 0L);
	}

	public static long parseLong(String str, long defValue) {
		if (isEmpty(str)) {
			return defValue;
		}
		try {
			// Out-of-range values such as "9223372036854775808" fail and return defValue.
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static float parseFloat(String str) {
		// Returns 0 on empty or unparsable input.
		return parseFloat(str, 0f);
	}

	public static float parseFloat(String str, float defValue) {
		if (isEmpty(str)) {
			return defValue;
		}
		try {
			// Exponent forms such as "1e3" parse to 1000.0.
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static double parseDouble(String str) {
		// Returns 0 on empty or unparsable input.
		return parseDouble(str, 0d);
	}

	public static double parseDouble(String str, double defValue) {
		if (isEmpty(str)) {
			return defValue;
		}
		try {
			// Inputs such as "abc" throw and return defValue; " 2.5 " parses to 2.5.
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
