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
		JSONObject uo = JSON.parseObject(data);
		QueryConfigsResult result = new QueryConfigsResult();
		parseBaseResult(result, uo);
		result.mQQList = toList(uo.getJSONArray("qqlist"));
		result.mQQSep = uo.getString("qqsep");
		result.mCallerList = toList(uo.getJSONArray("callerlist"));
		result.mCallerSep = uo.getString("callersep");
		return result;
	}

	private static ArrayList<String> toList(JSONArray array) {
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
