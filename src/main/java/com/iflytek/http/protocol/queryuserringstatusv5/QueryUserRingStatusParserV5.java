/*
 * Reads the ring status reply. parseBaseResult fills the shared fields from the same object, then
 * ringstatus and diyringstatus are copied as strings, each null when absent.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;

/**
 * 用户业务状态回复：ringstatus, diyringstatus
 */
public class QueryUserRingStatusParserV5 extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		QueryUserRingStatusResultV5 result = new QueryUserRingStatusResultV5();
		parseBaseResult(result, json);
		result.mCRingStatus = json.getString("ringstatus");
		result.mDiyRingStatus = json.getString("diyringstatus");
		return result;
	}
}
