/*
 * Reads the server config reply into a QueryConfigsResult. parseBaseResult fills the status
 * fields, then two string lists are read, each paired with its separator string. toList copies a
 * JSON array into an ArrayList of strings.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;

import java.util.ArrayList;

/**
 * 服务端配置回复：qqlist, qqsep, callerlist, callersep
 */
public class QueryConfigsParser extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		QueryConfigsResult result = new QueryConfigsResult();
		parseBaseResult(result, json);
		result.mQQList = toList(json.getJSONArray("qqlist"));
		result.mQQSep = json.getString("qqsep");
		result.mCallerList = toList(json.getJSONArray("callerlist"));
		result.mCallerSep = json.getString("callersep");
		return result;
	}

	private static ArrayList<String> toList(JSONArray array) {
		// A missing array gives null, not an empty list, so readers of the result must check for
		// null; an empty array gives an empty list.
		if (array == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.size(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
