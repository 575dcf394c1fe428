package com.iflytek.http;

import java.io.Serializable;

/**
 * 一个待下载(或已下载)的网络铃音：下载地址与保存的文件名
 */
public class WebMusicItem implements Serializable {

	private static final long serialVersionUID = 1L;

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
