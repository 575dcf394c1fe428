package com.iflytek.ui.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载任务队列, 记录未完成的任务数
 */
public class DownloadTaskManager {
	private static final DownloadTaskManager sInstance = new DownloadTaskManager();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private int mTaskCount;

	public static DownloadTaskManager getInstance() {
		return sInstance;
	}

	public synchronized void addTask(final Runnable task) {
		mTaskCount++;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					synchronized (DownloadTaskManager.this) {
						mTaskCount--;
					}
				}
			}
		});
	}

	public synchronized int getTaskCount() {
		return mTaskCount;
	}
}
