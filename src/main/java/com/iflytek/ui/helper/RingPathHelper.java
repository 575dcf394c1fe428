package com.iflytek.ui.helper;

import android.os.Environment;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.utility.FileSuffixUtil;

import java.io.File;

/**
 * 铃声相关目录: 下载的铃声、试听缓存、音色模板; 目录以"/"结尾
 */
public class RingPathHelper {
	private static final RingPathHelper sInstance = new RingPathHelper();

	public static RingPathHelper getInstance() {
		return sInstance;
	}

	private String getDir(String name) {
		MyApplication app = MyApplication.getInstance();
		File root = app.getExternalFilesDir(null);
		if (root == null) {
			root = app.getFilesDir();
		}
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 下载铃声的保存目录
	 */
	public String getRingSaveDir() {
		return getDir("ring");
	}

	public String getPlayCacheDir() {
		return getDir("playcache");
	}

	/**
	 * 地址对应的试听缓存文件
	 */
	public String getPlayCachePath(String url) {
		return getPlayCacheDir() + Integer.toHexString(url.hashCode()) + FileSuffixUtil.getSuffix(url);
	}

	/**
	 * 音色模板的背景音目录
	 */
	public String getBackgroundDir() {
		return getDir("voicemodel/background");
	}

	/**
	 * 音色模板的片头片尾目录
	 */
	public String getPrefixTailDir() {
		return getDir("voicemodel/prefixtail");
	}

	/**
	 * 删除文件或目录下的全部文件(目录本身保留)
	 */
	public void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
				child.delete();
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 文件或目录的字节数
	 */
	public long getFileSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}
}
