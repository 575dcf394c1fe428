/*
 * Forwards a named statistics event to FlowerCollector with the given context.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.sunflower.FlowerCollector;

/**
 * 事件统计
 */
public class StatisticsHelper {
	public static void onEvent(Context context, String eventId) {
		FlowerCollector.onEvent(context, eventId);
	}
}
