/*
 * Builds a QueryVoiceModelResult from the voice template reply by walking roles and, inside each
 * role, its params list.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 音色模板回复："roles":[{"id","name","params":[{"action","audiourl"}]}]
 */
public class QueryVoiceModelParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		QueryVoiceModelResult result = new QueryVoiceModelResult();
		// A reply without a result key still yields the role list; only the shared fields are left
		// unset.
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		JSONArray roles = json.getJSONArray("roles");
		// Null roles or params arrays just give empty lists; for example, a role with no params is
		// still added, with an empty mParams.
		for (int i = 0; roles != null && i < roles.size(); i++) {
			JSONObject o = roles.getJSONObject(i);
			QueryVoiceModelResult.VoiceModelRole role = new QueryVoiceModelResult.VoiceModelRole();
			role.mId = o.getString("id");
			role.mName = o.getString("name");
			JSONArray params = o.getJSONArray("params");
			for (int j = 0; params != null && j < params.size(); j++) {
				JSONObject p = params.getJSONObject(j);
				QueryVoiceModelResult.VoiceModelItem item = new QueryVoiceModelResult.VoiceModelItem();
				item.mAction = p.getString("action");
				item.mAudioUrl = p.getString("audiourl");
				// Items keep reply order, so mParams follows the order of the params array.
				role.mParams.add(item);
			}
			result.mRoleList.add(role);
		}
		return result;
	}
}
