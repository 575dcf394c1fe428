/*
 * Describes the parameterless config query, command "queryconfigs" with id 245 in namespace
 * "core", whose reply is read by QueryConfigsParser.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * 查询服务端配置(官方QQ群、客服电话)
 */
public class QueryConfigsRequest extends ProtocolRequest {

	public QueryConfigsRequest() {
		namespace = "core";
		command = "queryconfigs";
		commandId = 245;
		requestType = 0x00000001;
	}

	@Override
	protected ProtocolParams getParams() {
		return new ProtocolParams();
	}

	@Override
	public ResponseParser getParser() {
		return new QueryConfigsParser();
	}
}
