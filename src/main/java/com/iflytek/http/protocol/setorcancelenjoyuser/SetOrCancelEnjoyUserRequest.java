/*
 * Builds the follow or unfollow request. The constructor stores both user ids and the flag, and
 * getPostContent sends the flag as enjoy "1" or "0"; getResultParser is not overridden here.
 */
package com.iflytek.http.protocol.setorcancelenjoyuser;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;

/**
 * 关注或取消关注一个用户<br>
 * userId: 发起关注的用户; enjoyUserId: 被关注的用户
 */
public class SetOrCancelEnjoyUserRequest extends BaseRequestProtocol {

	private String userId;
	private String enjoyUserId;
	private boolean isEnjoy;

	public SetOrCancelEnjoyUserRequest(String userId, String enjoyUserId, boolean isEnjoy) {
		protocolName = "setorcancelenjoyuser";
		protocolType = 145;
		this.userId = userId;
		this.enjoyUserId = enjoyUserId;
		this.isEnjoy = isEnjoy;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Only userId can change after construction; the new value is used the next time
	 * getPostContent runs.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		pp.addStringParam("enjoyuserid", enjoyUserId);
		pp.addStringParam("enjoy", isEnjoy ? "1" : "0");
		return new BusinessLogicalProtocol().buildRequest(pp);
	}
}
