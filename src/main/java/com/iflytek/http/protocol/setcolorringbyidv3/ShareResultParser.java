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
		JSONObject uo = JSON.parseObject(data);
		ShareResult result = new ShareResult();
		parseBaseResult(result, uo);
		result.mEffecttimetips = uo.getString("effecttimetips");
		result.mEffecttime = uo.getString("effecttime");
		return result;
	}
}
