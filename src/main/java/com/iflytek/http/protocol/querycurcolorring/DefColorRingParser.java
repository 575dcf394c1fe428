/*
 * Parses the current-ring reply. parseBaseResult fills the status fields, and the optional "ring"
 * object is parsed with RingResItem.parse, the same item parser the ring list uses.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 当前彩铃回复："ring":{铃音资源}
 */
public class DefColorRingParser extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		DefColorRingResult result = new DefColorRingResult();
		parseBaseResult(result, json);
		JSONObject ring = json.getJSONObject("ring");
		// With no "ring" object, mDefColorRingItem stays null.
		if (ring != null) {
			result.mDefColorRingItem = QueryRingResListResult.RingResItem.parse(ring);
		}
		return result;
	}
}
