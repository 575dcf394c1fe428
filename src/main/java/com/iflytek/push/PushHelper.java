/*
 * Stores which user this device's push binding belongs to, in the app-private "push" preferences.
 */
package com.iflytek.push;

import android.content.Context;

/**
 * 推送账号绑定: 记录本机推送绑定的用户
 */
public class PushHelper {
	private static final String PREFS = "push";

	public static void bindAccount(Context context, String userId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("account", userId).commit();
	}

	public static boolean isAccountBound(Context context) {
		// Any stored account counts as bound, whatever its value; only a missing key reads as
		// unbound.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("account", null) != null;
	}
}
