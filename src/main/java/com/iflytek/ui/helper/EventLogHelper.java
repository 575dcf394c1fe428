package com.iflytek.ui.helper;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.utility.StatisticsHelper;

/**
 * 操作日志: 按"类型|事件|页面"记入统计
 */
public class EventLogHelper {
	private static final EventLogHelper sInstance = new EventLogHelper();

	public static EventLogHelper getInstance() {
		return sInstance;
	}

	public void logEvent(String type, String event, String page) {
		StatisticsHelper.onEvent(MyApplication.getInstance(), type + "|" + event + "|" + page);
	}
}
