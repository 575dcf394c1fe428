/*
 * Reads the reverb list reply. parseBaseResult fills the shared fields, then each revbs entry
 * becomes a RevbItem with its id and name.
 */
package com.iflytek.http.protocol.revbs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;

/**
 * 混响列表回复："revbs":[{"id","name"}]
 */
public class QueryRevbsParser extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		QueryRevbsResult result = new QueryRevbsResult();
		parseBaseResult(result, json);
		JSONArray revbs = json.getJSONArray("revbs");
		// A missing revbs array leaves mRevbList empty; entries keep reply order.
		for (int i = 0; revbs != null && i < revbs.size(); i++) {
			JSONObject o = revbs.getJSONObject(i);
			RevbItem item = new RevbItem();
			item.mId = o.getString("id");
			item.mName = o.getString("name");
			result.mRevbList.add(item);
		}
		return result;
	}
}
