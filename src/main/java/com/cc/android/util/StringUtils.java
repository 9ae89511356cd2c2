/*
 * Null-tolerant string checks; isEmpty treats only null or zero length as empty, so whitespace
 * counts as content.
 */
package com.cc.android.util;

/**
 * 字符串工具
 */
public final class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉首尾空白，null 返回 ""
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}
}
