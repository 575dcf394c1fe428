/*
 * Process-wide holder that gives every page the same ColorRingSetter and DiyRingtoneTask.
 */
package com.iflytek.ui.bussness;

/**
 * 业务管理：各页面共用的设置彩铃和开通业务任务
 */
public class BussnessManager {

	private static BussnessManager sInstance;

	private ColorRingSetter mColorRingSetter;
	private DiyRingtoneTask mDiyRingtoneTask;

	public static synchronized BussnessManager getInstance() {
		if (sInstance == null) {
			sInstance = new BussnessManager();
		}
		return sInstance;
	}

	/**
	 * Each helper is created lazily on first request. The getter is synchronized, so concurrent
	 * first calls still share one instance.
	 */
	public synchronized ColorRingSetter getColorRingSetter() {
		if (mColorRingSetter == null) {
			mColorRingSetter = new ColorRingSetter();
		}
		return mColorRingSetter;
	}

	public synchronized DiyRingtoneTask getDiyRingtoneTask() {
		if (mDiyRingtoneTask == null) {
			mDiyRingtoneTask = new DiyRingtoneTask();
		}
		return mDiyRingtoneTask;
	}
}
