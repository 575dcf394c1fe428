/*
 * Reads the download record reply into an UpdateUserDownloadRingStatusResult. The result block is
 * optional, and the three counters stay strings, each null when the reply lacks it.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 下载记录回复：downloadtimes, canceltimes, setcolorringrecent
 */
public class UpdateUserDownloadRingStatusParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		UpdateUserDownloadRingStatusResult result = new UpdateUserDownloadRingStatusResult();
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		result.mDownloadTimes = json.getString("downloadtimes");
		result.mCancelTimes = json.getString("canceltimes");
		// setcolorringrecent lands in mIsSetColorRingRecent unchanged; it is not turned into a
		// boolean here.
		result.mIsSetColorRingRecent = json.getString("setcolorringrecent");
		return result;
	}
}
