/*
 * Builds the open-ring command, identified by namespace "core", command "openring" and id 104. Its
 * five arguments go out as post content built through BusinessLogicalProtocol, and getParser pairs
 * it with OpenRingParser so the reply comes back as an OpenRingResult.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * 开通彩铃/DIY彩铃业务<br>
 * 请求参数：<br>
 * phone:手机号码, type:开通类型(1彩铃 2DIY 3彩铃和DIY), tonetype:0001普通 0002免流量,<br>
 * orderid:订单号, workid:开通后要设置的作品(可空)<br>
 */
public class OpenRingRequest extends ProtocolRequest {

	private String phone;
	private int type;
	private String toneType;
	private String orderId;
	private String workId;

	public OpenRingRequest(String phone, int type, String toneType, String orderId, String workId) {
		namespace = "core";
		command = "openring";
		commandId = 104;
		requestType = 0x00000001;
		this.phone = phone;
		this.type = type;
		this.toneType = toneType;
		this.orderId = orderId;
		this.workId = workId;
	}

	@Override
	protected ProtocolParams getParams() {
		return null;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phone", phone);
		// The numeric type is sent as text; for example, 3 becomes "3" to ask for both ring and
		// DIY.
		params.addStringParam("type", String.valueOf(type));
		params.addStringParam("tonetype", toneType);
		params.addStringParam("orderid", orderId);
		// workid is left out entirely when null, not sent as an empty value.
		if (workId != null) {
			params.addStringParam("workid", workId);
		}
		return new BusinessLogicalProtocol().buildContent(params);
	}

	@Override
	public ResponseParser getParser() {
		return new OpenRingParser();
	}
}
