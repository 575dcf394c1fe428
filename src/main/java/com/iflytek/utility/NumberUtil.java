/*
 * Parses ints leniently, trimming spaces and giving 0 for null or bad input, e.g. " 42 " gives 42.
 */
package com.iflytek.utility;

/**
 * 数字解析
 */
public class NumberUtil {
	/**
	 * 无法解析时为0
	 */
	public static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
