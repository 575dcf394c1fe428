/*
 * Builds the month-ring status query. The constructor fixes namespace, command and command ID and
 * keeps phone and type. getPostContent sends both as string parameters in a body built by
 * BusinessLogicalProtocol, and getParser returns MonthRingStatusParser for the reply.
 */
package com.iflytek.http.protocol.q_monthring_status;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * 查询用户是否开通包月彩铃<br>
 * 请求参数：<br>
 * phone:手机号码,<br>
 * type:类型<br>
 */
public class MonthRingStatusRequest extends ProtocolRequest {
	
	private String phone;
	private String type;
	
	public MonthRingStatusRequest(String phone, String type) {
		namespace = "core";
		command = "q_monthring_status";
		commandId = 252;
        requestType = 0x00000001;
        this.phone = phone;
        this.type = type;
	}

	@Override
	protected ProtocolParams getParams() {
		// Returns no parameters here; phone and type are supplied through getPostContent instead.
		return null;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
        params.addStringParam("phone", phone);
        params.addStringParam("type", type);
		return new BusinessLogicalProtocol().buildContent(params);
	}

	@Override
	public ResponseParser getParser() {
		return new MonthRingStatusParser();
	}

}
