/*
 * Ordered table of names to values; a repeated name overwrites its value but keeps its first
 * position.
 */
package com.iflytek.bli;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 业务协议参数表
 */
public class ProtocolParams {

	final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void addStringParam(String name, String value) {
		mParams.put(name, value);
	}
}
