/*
 * Builds the splash-image query, protocol "querysplashimages" type 143, with an empty parameter
 * set, and reads the reply with QuerySplashImagesParser.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;

/**
 * 查询启动页图片
 */
public class QuerySplashImagesRequest extends BaseRequestProtocol {

	public QuerySplashImagesRequest() {
		protocolName = "querysplashimages";
		protocolType = 143;
	}

	@Override
	public String getPostContent() {
		// A fresh empty ProtocolParams is passed because the query takes no arguments.
		return new BusinessLogicalProtocol().buildRequest(new ProtocolParams());
	}

	@Override
	public ResultParser getResultParser() {
		return new QuerySplashImagesParser();
	}
}
