/*
 * Extracts file names from urls and strips extensions.
 */
package com.iflytek.utility;

/**
 * 文件名工具
 */
public class FileNameUtil {
	/**
	 * 地址最后一段的文件名(去掉参数)
	 */
	public static String fromUrl(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		// A path without a slash is returned whole; "a/b.mp3?x=1" gives "b.mp3".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String removeSuffix(String fileName) {
		if (fileName == null) {
			return null;
		}
		int dot = fileName.lastIndexOf('.');
		// dot > 0 keeps names that only start with a dot, such as ".nomedia", whole.
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}
}
