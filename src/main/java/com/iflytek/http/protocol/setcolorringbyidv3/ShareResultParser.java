/*
 * Reads the set-ring reply used by SetColorRingByIdRequest and SetOperatorColorRingRequest. The
 * shared fields come through parseBaseResult, then the effect time tip and time are read as
 * strings.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;

/**
 * 设置彩铃回复：effecttimetips, effecttime
 */
public class ShareResultParser extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		ShareResult result = new ShareResult();
		parseBaseResult(result, json);
		result.mEffecttimetips = json.getString("effecttimetips");
		result.mEffecttime = json.getString("effecttime");
		return result;
	}
}
