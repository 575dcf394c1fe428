/*
 * Config reply values. Each list is null when the server omitted it, and the separator strings are
 * kept exactly as sent.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 服务端配置：官方QQ群与VIP客服电话及其分隔符
 */
public class QueryConfigsResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<String> mQQList;
	public String mQQSep;
	public ArrayList<String> mCallerList;
	public String mCallerSep;
}
