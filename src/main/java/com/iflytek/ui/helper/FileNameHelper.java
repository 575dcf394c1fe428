package com.iflytek.ui.helper;

/**
 * 文件名中不能用的字符换成"_"
 */
public class FileNameHelper {
	public static String toValidFileName(String name) {
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}
}
