/*
 * Marks a just-used playback cache file as newest by setting its modification time. It then evicts
 * the oldest files in the play cache directory until the total is at most 50 MB, skipping the file
 * it just touched.
 */
package com.iflytek.cache;

import com.iflytek.ui.helper.RingPathHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 试听缓存文件管理: 用过的文件记为最新, 缓存目录超过上限时先删最久未用的
 */
public class CacheFileManager {
	private static final long MAX_SIZE = 50L * 1024 * 1024;

	public static void addCacheFile(String path) {
		if (path == null) {
			return;
		}
		new File(path).setLastModified(System.currentTimeMillis());
		File[] files = new File(RingPathHelper.getInstance().getPlayCacheDir()).listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Sizes are summed before any deletion, so with 60 MB cached, the oldest files go one by
		// one until the running total is 50 MB or less.
		for (int i = 0; i < files.length && total > MAX_SIZE; i++) {
			if (!files[i].getAbsolutePath().equals(new File(path).getAbsolutePath())) {
				total -= files[i].length();
				files[i].delete();
			}
		}
	}
}
