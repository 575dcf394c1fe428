package com.iflytek.utility;

/**
 * 字符串工具
 */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * http或https地址
	 */
	public static boolean isValidUrl(String url) {
		if (isEmpty(url)) {
			return false;
		}
		String u = url.trim().toLowerCase();
		return u.startsWith("http://") || u.startsWith("https://");
	}
}
