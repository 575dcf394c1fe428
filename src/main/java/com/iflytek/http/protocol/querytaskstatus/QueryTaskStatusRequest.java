/*
 * Builds the task-status query, protocol "querytaskstatus" type 156. It sends only the caller
 * number given at construction, and QueryTaskStatusParser reads the reply.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;

/**
 * 查询手机号的开通业务任务状态
 */
public class QueryTaskStatusRequest extends BaseRequestProtocol {

	private String caller;

	public QueryTaskStatusRequest(String caller) {
		protocolName = "querytaskstatus";
		protocolType = 156;
		this.caller = caller;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		// The caller is fixed per request, so querying another number needs a new instance.
		pp.addStringParam("caller", caller);
		return new BusinessLogicalProtocol().buildRequest(pp);
	}

	@Override
	public ResultParser getResultParser() {
		return new QueryTaskStatusParser();
	}
}
