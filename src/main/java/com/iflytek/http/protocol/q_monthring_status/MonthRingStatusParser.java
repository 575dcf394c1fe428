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
		// Base fields are filled first, then the fields specific to this reply.
		JSONObject uo = JSON.parseObject(data);
		MonthRingStatusResult result = new MonthRingStatusResult();
		
		// 公共字段
		parseBaseResult(result, uo);
		
		// Each field is set only when its key exists. A missing key leaves it null.
		if(uo.containsKey("ringstatus")) {
			result.mRingStatus = uo.getString("ringstatus");
		}
		
		if(uo.containsKey("monthringstatus")) {
			result.mMonthRingStatus = uo.getString("monthringstatus");
		}
		
		if(uo.containsKey("token")) {
			result.mToken = uo.getString("token");
		}
		
		if(uo.containsKey("pwd")) {
			result.mPwd = uo.getString("pwd");
		}
		
		if(uo.containsKey("carriorchannel")) {
			result.mCarriorchannel = uo.getString("carriorchannel");
		}
		
		if(uo.containsKey("chargeid")) {
			result.mChargeId = uo.getString("chargeid");
		}
				
		return result;
	}
}
