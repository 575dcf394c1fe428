/*
 * Reads the old-style reply of the like and share requests into a ShareResult. The result block is
 * parsed only when present, and mShareUrl is null when shareurl is missing.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 喜欢、分享等旧式请求的回复：{"result":{..},"shareurl":..}
 */
public class ShareProtocolParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		ShareResult result = new ShareResult();
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		result.mShareUrl = json.getString("shareurl");
		return result;
	}
}
