/*
 * Extracts the file suffix from a url, ignoring any query.
 */
package com.iflytek.utility;

/**
 * 地址和文件后缀工具
 */
public class FileSuffixUtil {
	/**
	 * 地址的文件后缀(含"."), 如".mp3"; 没有后缀时为""
	 */
	public static String getSuffix(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		// A dot before the last slash or at the very end yields "", e.g. "a.b/c" or "c.".
		if (dot <= slash || dot == path.length() - 1) {
			return "";
		}
		return path.substring(dot);
	}
}
