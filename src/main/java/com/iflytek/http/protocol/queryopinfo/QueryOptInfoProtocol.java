/*
 * Builds the "q_opinfo" request (protocol type 251), which queries a phone number's status.
 * getPostContent sends the phone number, the only-ct flag and the ring type, serialized with an
 * extra "qpm" argument. getResultParser supplies an OptInfoResultParser so the reply becomes an
 * OptInfoResult.
 */
package com.iflytek.http.protocol.queryopinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.ResultParser;

/**
 * 查询手机号码状态信息
 */

public class QueryOptInfoProtocol extends BaseRequestProtocol {
	private String phoneNo;
	private boolean onlyCt = false;
	private String ringType = "0";

	public QueryOptInfoProtocol(String phoneNo, boolean onlyCt, String ringType) {
		this.phoneNo = phoneNo;
		this.onlyCt = onlyCt;
		this.ringType = ringType;

		protocolName = "q_opinfo";
		protocolType = 251;
	}

	@Override
	protected BaseResultParser createDefaultParser() {
		return new BaseResultParser();
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("phoneno", phoneNo);
		// The flag maps inversely: onlyCt true sends "0" and false sends "1".
		pp.addStringParam("onlyct", onlyCt ? "0" : "1");
		pp.addStringParam("qringtype", ringType);

		return new BusinessLogicalProtocol().buildRequest(pp, "qpm");
	}

	@Override
	public ResultParser getResultParser() {
		// This returns an OptInfoResultParser, not the plain BaseResultParser from
		// createDefaultParser, so the reply is read into OptInfoResult fields.
		return new OptInfoResultParser();
	}
}
