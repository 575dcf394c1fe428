/*
 * Builds the query for a caller's current ring: command "q_curcolorring" with id 221 in namespace
 * "core". The phone number is sent as the only parameter, and DefColorRingParser reads the reply.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * 查询用户当前(默认)彩铃
 */
public class QueryCurColorRingRequest extends ProtocolRequest {

	private String caller;

	public QueryCurColorRingRequest(String caller) {
		namespace = "core";
		command = "q_curcolorring";
		commandId = 221;
		requestType = 0x00000001;
		this.caller = caller;
	}

	@Override
	protected ProtocolParams getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", caller);
		return params;
	}

	@Override
	public ResponseParser getParser() {
		return new DefColorRingParser();
	}
}
