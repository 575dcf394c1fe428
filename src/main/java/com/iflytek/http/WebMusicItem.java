/*
 * Plain holder for a ring's download URL and file name; SetMyWorkDialog passes one to its
 * listener's second-step callbacks.
 */
package com.iflytek.http;

/**
 * 一个待下载(或已下载)的网络铃音：下载地址与保存的文件名
 */
public class WebMusicItem {

	private String mFileDownloadUrl;
	private String mFileName;

	public String getFileDownloadUrl() {
		return mFileDownloadUrl;
	}

	public void setFileDownloadUrl(String url) {
		mFileDownloadUrl = url;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}
}
