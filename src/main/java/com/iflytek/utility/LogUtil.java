/*
 * Thin wrappers over android.util.Log debug and info levels that pass an empty string in place of
 * a null message.
 */
package com.iflytek.utility;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg == null ? "" : msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg == null ? "" : msg);
	}
}
