/*
 * Requests the voice templates. The body is built from an empty ProtocolParams, and
 * QueryVoiceModelParser turns the reply into a QueryVoiceModelResult.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;

/**
 * 查询音色模板
 */
public class QueryVoiceModelRequest extends BaseRequestProtocol {

	public QueryVoiceModelRequest() {
		protocolName = "queryvoicemodel";
		protocolType = 142;
	}

	@Override
	public String getPostContent() {
		return new BusinessLogicalProtocol().buildRequest(new ProtocolParams());
	}

	@Override
	public ResultParser getResultParser() {
		return new QueryVoiceModelParser();
	}
}
