/*
 * Parses the reply as a JSON object and copies returncode and returndesc from its nested "result"
 * object into a new BaseResult.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 默认回复解析器：公共字段在回复的 "result" 对象里
 */
public class BaseResultParser extends ResultParser {

	@Override
	protected BaseResult parse(String content) {
		BaseResult result = new BaseResult();
		JSONObject json = JSON.parseObject(content);
		// Without a "result" key the code stays null, so requestFailed() is true.
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		return result;
	}

	protected void parseResult(BaseResult result, JSONObject obj) {
		result.setReturnCode(obj.getString("returncode"));
		result.setReturnDesc(obj.getString("returndesc"));
	}
}
