/*
 * Gives ResponseParser subclasses a helper that reads returncode and returndesc from the top level
 * of a parsed JSON object, unlike BaseResultParser, which reads them from a nested "result"
 * object.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON 回复解析器：公共字段 returncode/returndesc 在回复的顶层
 */
public abstract class JsonResponseParser extends ResponseParser {

	protected void parseBaseResult(BaseResult result, JSONObject obj) {
		result.setReturnCode(obj.getString("returncode"));
		result.setReturnDesc(obj.getString("returndesc"));
	}
}
