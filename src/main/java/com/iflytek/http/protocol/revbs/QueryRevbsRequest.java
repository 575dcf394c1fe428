/*
 * Describes the core queryrevbs command, which takes no parameters; getParams returns an empty
 * set, and getParser pairs the request with QueryRevbsParser.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * 查询混响列表
 */
public class QueryRevbsRequest extends ProtocolRequest {

	public QueryRevbsRequest() {
		namespace = "core";
		command = "queryrevbs";
		commandId = 249;
		requestType = 0x00000001;
	}

	@Override
	protected ProtocolParams getParams() {
		return new ProtocolParams();
	}

	@Override
	public ResponseParser getParser() {
		return new QueryRevbsParser();
	}
}
