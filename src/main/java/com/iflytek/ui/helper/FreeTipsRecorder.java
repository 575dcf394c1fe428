package com.iflytek.ui.helper;

import android.content.Context;

/**
 * 记录已提示过的免费活动id
 */
public class FreeTipsRecorder {
	private static final String PREFS = "free_tips_shown";

	public static boolean isShown(Context context, String actId) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(String.valueOf(actId), false);
	}

	public static void markShown(Context context, String actId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(actId), true).commit();
	}
}
