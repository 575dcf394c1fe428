/*
 * Reads the save-work reply. The shared fields go through parseBaseResult, then the new work id is
 * read, null if the reply lacks workid.
 */
package com.iflytek.http.protocol.savework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;

/**
 * 保存作品回复：workid
 */
public class SaveWorkParser extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		SaveWorkResult result = new SaveWorkResult();
		parseBaseResult(result, json);
		result.mWorkId = json.getString("workid");
		return result;
	}
}
