package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.player.PlayerService;

/**
 * Gives the app's one PlayerService, made on first use.
 */
public class PlayerHelper {
	private static PlayerService sPlayer;

	public static synchronized PlayerService getPlayer(Context context) {
		if (sPlayer == null) {
			sPlayer = new PlayerService(context != null ? context.getApplicationContext()
					: MyApplication.getInstance());
		}
		return sPlayer;
	}
}
