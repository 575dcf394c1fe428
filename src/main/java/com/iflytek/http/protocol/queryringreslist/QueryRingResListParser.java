/*
 * Parses the ring-list reply. The optional "result" block goes to parseResult and "total" is kept
 * as a string. Each "rings" entry is parsed by RingResItem.parse and appended to the result's
 * list.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 铃音资源列表回复："total", "rings":[铃音资源]
 */
public class QueryRingResListParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		QueryRingResListResult result = new QueryRingResListResult();
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		result.mTotal = json.getString("total");
		JSONArray rings = json.getJSONArray("rings");
		// A missing "rings" array leaves the preset empty list.
		for (int i = 0; rings != null && i < rings.size(); i++) {
			result.mRingResList.add(QueryRingResListResult.RingResItem.parse(rings.getJSONObject(i)));
		}
		return result;
	}
}
