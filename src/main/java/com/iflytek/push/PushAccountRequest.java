/*
 * Builds the request that tells the server this device should receive pushes for the given user.
 * The body carries one parameter, userid, encoded by BusinessLogicalProtocol; protocolName and
 * protocolType identify the command.
 */
package com.iflytek.push;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;

/**
 * 更新推送账号: 告诉服务端这台设备接收该用户的推送
 */
public class PushAccountRequest extends BaseRequestProtocol {
	private String mUserId;

	public PushAccountRequest(String userId) {
		protocolName = "updatepushaccount";
		protocolType = 172;
		mUserId = userId;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		return new BusinessLogicalProtocol().buildRequest(params);
	}
}
