package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.ServerConfig;

/**
 * 服务端下发的资源地址可为相对路径, 这里补全为服务器上的完整地址
 */
public class DownloadUrlHelper {
	public static String getDownloadUrl(Context context, String url) {
		if (url == null || url.contains("://")) {
			return url;
		}
		String base = ServerConfig.getBaseUrl();
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + (url.startsWith("/") ? "" : "/") + url;
	}
}
