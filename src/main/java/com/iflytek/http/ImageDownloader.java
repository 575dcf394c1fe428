package com.iflytek.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
						download(item.path, new File(item.savePath));
					}
				}
			}
		}).start();
	}

	public void cancel() {
		mCancelled = true;
	}

	/**
	 * 先写临时文件, 完整后改名, 失败返回false
	 */
	public static boolean download(String url, File target) {
		File tmp = new File(target.getPath() + ".tmp");
		try {
			target.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			return tmp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		}
	}
}
