/*
 * Hands out increasing int ids, starting at 1, from one shared instance.
 */
package com.iflytek.utility;

/**
 * 进程内递增的加载id
 */
public class IdGenerator {
	private static final IdGenerator sInstance = new IdGenerator();
	private int mNext = 1;

	public static IdGenerator getInstance() {
		return sInstance;
	}

	/**
	 * synchronized so two threads never receive the same id.
	 */
	public synchronized int nextId() {
		return mNext++;
	}
}
