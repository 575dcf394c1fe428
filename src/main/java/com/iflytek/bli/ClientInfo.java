/*
 * Process-wide singleton that returns fixed application code and version strings for
 * BusinessLogicalProtocol to put into wrapped requests.
 */
package com.iflytek.bli;

/**
 * 客户端信息：应用编码与版本，随每个业务请求发送
 */
public class ClientInfo {

	private static final ClientInfo sInstance = new ClientInfo();

	public static ClientInfo getInstance() {
		return sInstance;
	}

	public String getAppCode() {
		return "ringhelper";
	}

	public String getVersion() {
		return "1.0.0";
	}
}
