/*
 * Describes the core setoperatorcolorring command for one user and work, sent together with the
 * client version. It shares ShareResultParser with SetColorRingByIdRequest, so callers read the
 * effect time tip from a ShareResult.
 */
package com.iflytek.http.protocol.setoperatorcolorring;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 设置运营商的普通彩铃
 */
public class SetOperatorColorRingRequest extends ProtocolRequest {

	private String userId;
	private String workId;
	private String clientVersion;

	public SetOperatorColorRingRequest(String userId, String workId, String clientVersion) {
		namespace = "core";
		command = "setoperatorcolorring";
		commandId = 237;
		requestType = 0x00000001;
		this.userId = userId;
		this.workId = workId;
		this.clientVersion = clientVersion;
	}

	@Override
	protected ProtocolParams getParams() {
		ProtocolParams params = new ProtocolParams();
		// getParams builds a new parameter set on each call from the three constructor values.
		params.addStringParam("userid", userId);
		params.addStringParam("workid", workId);
		params.addStringParam("clientver", clientVersion);
		return params;
	}

	@Override
	public ResponseParser getParser() {
		return new ShareResultParser();
	}
}
