/*
 * Turns one page of a user's works or likes reply into a QueryUserActivityResult. The shared
 * result block goes through parseResult, then total and pgid are read, then each entry of items
 * becomes one FriendsDymInfo.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

/**
 * 用户作品/喜欢列表回复解析
 */
public class QueryUserActivityParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		QueryUserActivityResult result = new QueryUserActivityResult();
		parseResult(result, json.getJSONObject("result"));
		// getIntValue gives 0 when total is missing, so an absent count reads as zero.
		result.mTotal = json.getIntValue("total");
		result.mPageId = json.getString("pgid");
		JSONArray items = json.getJSONArray("items");
		// A missing items array leaves mDymList empty instead of failing.
		for (int i = 0; items != null && i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			FriendsDymInfo info = new FriendsDymInfo();
			info.mWorkId = it.getString("workid");
			info.mName = it.getString("name");
			// Each item carries only the author's nickname, so a fresh AccountInfo is built just
			// to hold it.
			info.mAuthor = new AccountInfo();
			info.mAuthor.mNickName = it.getString("author");
			info.mWorkType = it.getString("worktype");
			info.mAudioUrl = it.getString("audiourl");
			result.mDymList.add(info);
		}
		return result;
	}
}
