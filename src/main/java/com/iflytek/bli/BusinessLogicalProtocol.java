/*
 * Turns a ProtocolParams table into JSON request text. The text is either the bare parameters or
 * the parameters wrapped with ClientInfo's app code and version under a named group. Both forms
 * copy the parameters into a LinkedHashMap so keys keep their insertion order.
 */
package com.iflytek.bli;

import com.alibaba.fastjson.JSONObject;

/**
 * 业务请求报文构造：参数表转成 JSON 请求体
 */
public class BusinessLogicalProtocol {

	/**
	 * 只含参数的请求体 {"k":"v",...}
	 */
	public String buildContent(ProtocolParams params) {
		return new JSONObject(new java.util.LinkedHashMap<String, Object>(params.mParams)).toJSONString();
	}

	public String buildRequest(ProtocolParams params) {
		return buildRequest(params, "param");
	}

	/**
	 * 带客户端信息的请求体 {"appcode":..,"version":..,"&lt;group&gt;":{参数}}
	 */
	public String buildRequest(ProtocolParams params, String group) {
		// Passing true asks fastjson for an ordered object, so appcode and version come before the
		// group.
		JSONObject obj = new JSONObject(true);
		obj.put("appcode", ClientInfo.getInstance().getAppCode());
		obj.put("version", ClientInfo.getInstance().getVersion());
		obj.put(group, new JSONObject(new java.util.LinkedHashMap<String, Object>(params.mParams)));
		return obj.toJSONString();
	}
}
