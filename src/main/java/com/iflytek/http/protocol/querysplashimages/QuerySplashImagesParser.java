/*
 * Parses the splash-image reply into a QuerySplashImagesResult. The optional "result" block goes
 * to parseResult. Each "images" entry becomes a SplashImage whose URL and start and end times are
 * copied as strings, in server order.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 启动页图片回复："images":[{"url","starttime","endtime"}]
 */
public class QuerySplashImagesParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		QuerySplashImagesResult result = new QuerySplashImagesResult();
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		JSONArray images = json.getJSONArray("images");
		// A missing "images" array leaves the list empty; an entry without a given key gets a null
		// field.
		for (int i = 0; images != null && i < images.size(); i++) {
			JSONObject o = images.getJSONObject(i);
			QuerySplashImagesResult.SplashImage image = new QuerySplashImagesResult.SplashImage();
			image.mUrl = o.getString("url");
			image.mStartTime = o.getString("starttime");
			image.mEndTime = o.getString("endtime");
			result.mImageList.add(image);
		}
		return result;
	}
}
