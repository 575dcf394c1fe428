/*
 * Builds the record-example query, protocol "queryrecordexamples" type 150. It posts a single
 * start index and reads the reply with QueryRecordExamplesParser.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;

/**
 * 查录音范例请求，index 为起始序号
 */
public class QueryRecordExamplesRequest extends BaseRequestProtocol {

	/**
	 * Defaults to 0 when setIndex is never called; set it before getPostContent, which reads it at
	 * send time.
	 */
	private int index;

	public QueryRecordExamplesRequest() {
		protocolName = "queryrecordexamples";
		protocolType = 150;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("index", String.valueOf(index));
		return new BusinessLogicalProtocol().buildRequest(params);
	}

	@Override
	public ResultParser getResultParser() {
		return new QueryRecordExamplesParser();
	}
}
