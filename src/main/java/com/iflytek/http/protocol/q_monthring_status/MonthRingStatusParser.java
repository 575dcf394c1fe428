/*
 * Reads the month-ring status response JSON into a MonthRingStatusResult. The shared fields come
 * through parseBaseResult, followed by six optional strings: ring status, month-ring status,
 * token, password, channel and charge ID. Any key missing from the response leaves its field null.
 */
package com.iflytek.http.protocol.q_monthring_status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;

/**
 * 查询用户是否开通包月彩铃信息
 */
public class MonthRingStatusParser extends JsonResponseParser {

	@Override
	protected BaseResult parseResult(String data) {
		JSONObject json = JSON.parseObject(data);
		MonthRingStatusResult result = new MonthRingStatusResult();
		
		// 公共字段
		parseBaseResult(result, json);
		
		if(json.containsKey("ringstatus")) {
			result.mRingStatus = json.getString("ringstatus");
		}
		
		if(json.containsKey("monthringstatus")) {
			result.mMonthRingStatus = json.getString("monthringstatus");
		}
		
		if(json.containsKey("token")) {
			result.mToken = json.getString("token");
		}
		
		if(json.containsKey("pwd")) {
			result.mPwd = json.getString("pwd");
		}
		
		if(json.containsKey("carriorchannel")) {
			result.mCarriorchannel = json.getString("carriorchannel");
		}
		
		if(json.containsKey("chargeid")) {
			result.mChargeId = json.getString("chargeid");
		}
				
		return result;
	}
}
