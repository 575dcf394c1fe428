/*
 * Turns the record-example reply into a QueryRecordExamplesResult. The "result" block goes to
 * parseResult, then each "examples" entry becomes a Record holding its title.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 录音范例回复解析
 */
public class QueryRecordExamplesParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		QueryRecordExamplesResult result = new QueryRecordExamplesResult();
		parseResult(result, json.getJSONObject("result"));
		JSONArray list = json.getJSONArray("examples");
		// The null check inside the loop condition makes a missing "examples" array yield no
		// records.
		for (int i = 0; list != null && i < list.size(); i++) {
			Record rec = new Record();
			rec.mTitle = list.getJSONObject(i).getString("title");
			result.addRecord(rec);
		}
		return result;
	}
}
