/*
 * Holds the server root as a mutable static; both request base classes read it on each getUrl
 * call, so a change applies to later requests.
 */
package com.iflytek.http;

/**
 * 服务器地址设置：应用的所有请求都从这里读取服务器根地址
 */
public class ServerConfig {

	private static String sBaseUrl = "http://127.0.0.1:8080";

	public static String getBaseUrl() {
		return sBaseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		sBaseUrl = baseUrl;
	}
}
