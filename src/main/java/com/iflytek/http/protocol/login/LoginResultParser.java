/*
 * Turns the login reply text into a LoginResult in one pass. The "result" status block goes
 * through the inherited parseResult, top-level account keys become an AccountInfo, and the
 * "bussness" and "freetips" objects become their own types. Each part is optional and is set only
 * when its key or object is present. createResult is the single place the result is made, so an
 * override can supply a LoginResult subtype.
 */
package com.iflytek.http.protocol.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * 登录回复：{"result":{..},"userid","caller","nickname","headpic","opttype","ringstatus","diyringstatus",
 * "monthringstatus","bussness":{..},"freetips":{..}}
 */
public class LoginResultParser extends BaseResultParser {

	protected LoginResult createResult() {
		return new LoginResult();
	}

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		LoginResult result = createResult();
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		// The account block is built only when "userid" exists; the other account keys are then
		// read even if missing, which gives null strings.
		if (json.containsKey("userid")) {
			AccountInfo info = new AccountInfo();
			info.mUserId = json.getString("userid");
			info.mCaller = json.getString("caller");
			info.mNickName = json.getString("nickname");
			info.mHeadPicUrl = json.getString("headpic");
			// getIntValue gives 0 when "opttype" is absent, and 0 matches none of the 1, 2, 3
			// operator codes.
			info.mOptType = json.getIntValue("opttype");
			info.mRingStatus2 = json.getString("ringstatus");
			// The valid flags record whether the server sent the status at all: a null string
			// marks it unconfirmed.
			info.mRingStatusValid = info.mRingStatus2 != null;
			info.mDiyRingStatus2 = json.getString("diyringstatus");
			info.mDiyRingStatusValid = info.mDiyRingStatus2 != null;
			info.mPayMonthlyStatus = json.getString("monthringstatus");
			result.mAccountInfo = info;
		}
		JSONObject bussness = json.getJSONObject("bussness");
		if (bussness != null) {
			result.mUserBussnessInfo = UserBussnessInfo.parse(bussness);
		}
		JSONObject freeTips = json.getJSONObject("freetips");
		if (freeTips != null) {
			FreeTips tips = new FreeTips();
			tips.mActId = freeTips.getString("actid");
			tips.mActName = freeTips.getString("actname");
			tips.mDesc = freeTips.getString("desc");
			tips.mTake = freeTips.getString("take");
			result.mFreeTips = tips;
		}
		return result;
	}
}
