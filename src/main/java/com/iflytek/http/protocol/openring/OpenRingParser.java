/*
 * Parses the open-ring reply. The inherited parseBaseResult fills the status fields, then the
 * optional "bussness" object becomes the user's updated business flags in an OpenRingResult.
 */
package com.iflytek.http.protocol.openring;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * 开通彩铃/DIY彩铃业务回复解析
 */
public class OpenRingParser extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		OpenRingResult result = new OpenRingResult();
		parseBaseResult(result, json);
		JSONObject bo = json.getJSONObject("bussness");
		// Without a "bussness" object the result keeps a null UserBussnessInfo.
		if (bo != null) {
			result.mUserBussnessInfo = UserBussnessInfo.parse(bo);
		}
		return result;
	}
}
