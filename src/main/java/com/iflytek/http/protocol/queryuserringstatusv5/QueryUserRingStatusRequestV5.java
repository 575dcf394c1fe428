/*
 * Describes the core q_userringstatus command. The constructor fixes the command details and
 * stores caller and type, getParams sends both under the same names, and getParser pairs the
 * request with QueryUserRingStatusParserV5.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * 查询用户彩铃与DIY彩铃开通状态<br>
 * type: "1"彩铃, "2"DIY彩铃, "3"两者
 */
public class QueryUserRingStatusRequestV5 extends ProtocolRequest {

	private String caller;
	private String type;

	/**
	 * Both values are fixed at construction, since there are no setters.
	 */
	public QueryUserRingStatusRequestV5(String caller, String type) {
		namespace = "core";
		command = "q_userringstatus";
		commandId = 234;
		requestType = 0x00000001;
		this.caller = caller;
		this.type = type;
	}

	@Override
	protected ProtocolParams getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", caller);
		params.addStringParam("type", type);
		return params;
	}

	@Override
	public ResponseParser getParser() {
		return new QueryUserRingStatusParserV5();
	}
}
