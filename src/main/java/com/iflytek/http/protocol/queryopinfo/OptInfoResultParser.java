/*
 * Turns the JSON text of an operator-info reply into an OptInfoResult. The base "result" object
 * goes to the shared BaseResultParser logic, and "opnode" is handed to OptInfoResult.parseOptNode.
 * Each top-level status, detail and phone string is copied only when its key is present.
 */
package com.iflytek.http.protocol.queryopinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

public class OptInfoResultParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		OptInfoResult result = new OptInfoResult();
		JSONObject json = JSON.parseObject(content);
		
		JSONObject objResult = null;
		// Without a "result" key, the base status fields of the result are left unparsed.
		if (json.containsKey("result")) {
			objResult = json.getJSONObject("result");
			super.parseResult(result, objResult);
		}
		
		if (json.containsKey("opnode")){
			JSONObject objNode = json.getJSONObject("opnode");
			result.parseOptNode(objNode);
		}
		
		// Any string field whose key is missing stays null in the returned result.
		if (json.containsKey("ringstatus")) {
			result.mRingStatus = json.getString("ringstatus");
		}
		
		if (json.containsKey("ringdetail")){
			result.mRingDetail = json.getString("ringdetail");
		}
		
		if (json.containsKey("diyringdetail")) {
			result.mDiyDetail = json.getString("diyringdetail");
		}
		
		if (json.containsKey("diyringstatus")){
			result.mDiyStatus = json.getString("diyringstatus");
		}
		
		if (json.containsKey("phoneno")){
			result.mPhoneNum = json.getString("phoneno");
		}
		
		return result;
	}

}
