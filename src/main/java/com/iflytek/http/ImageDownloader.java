/*
 * Downloads the listed images one after another on a single new thread, skipping items missing a
 * path or save path and items whose file already exists. cancel stops the loop before the next
 * item; an item already being fetched finishes.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.ui.helper.DownloadHelper;

import java.io.File;
import java.util.List;

/**
 * 在后台线程把图片逐个下载到本地文件, 已有的跳过
 */
public class ImageDownloader {
	/**
	 * path为图片地址, savePath为本地文件
	 */
	public static class Item {
		public String path;
		public String savePath;
	}

	private List<Item> mItems;
	private volatile boolean mCancelled;

	public ImageDownloader(Context context) {
	}

	public void setItems(List<Item> items) {
		mItems = items;
	}

	public void start() {
		// The list is captured when start runs, so a later setItems does not change a running
		// download.
		final List<Item> items = mItems;
		if (items == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (Item item : items) {
					if (mCancelled) {
						return;
					}
					if (item.path != null && item.savePath != null && !new File(item.savePath).exists()) {
						DownloadHelper.fetch(item.path, new File(item.savePath));
					}
				}
			}
		}).start();
	}

	public void cancel() {
		mCancelled = true;
	}
}
