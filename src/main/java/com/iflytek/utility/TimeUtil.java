/*
 * Formats the current time as year-month-day hours:minutes, building a new SimpleDateFormat on
 * each call.
 */
package com.iflytek.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtil {
	/**
	 * 当前时间, 如"2015-06-01 12:30"
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
