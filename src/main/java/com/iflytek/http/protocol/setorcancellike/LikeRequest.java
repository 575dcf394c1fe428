/*
 * Builds the like or unlike request for one work. The user, work and type are fixed at
 * construction, isLike is sent as like "1" or "0", and ShareProtocolParser reads the reply into a
 * ShareResult.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareProtocolParser;

/**
 * 喜欢或取消喜欢一个作品，回复为ShareResult
 */
public class LikeRequest extends BaseRequestProtocol {

	private String userId;
	private String workId;
	private String workType;
	private boolean isLike;

	public LikeRequest(String userId, String workId, String workType, boolean isLike) {
		protocolName = "setorcancellike";
		protocolType = 133;
		this.userId = userId;
		this.workId = workId;
		this.workType = workType;
		this.isLike = isLike;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		pp.addStringParam("workid", workId);
		pp.addStringParam("worktype", workType);
		// For example, isLike false sends like "0", which is the cancel case.
		pp.addStringParam("like", isLike ? "1" : "0");
		return new BusinessLogicalProtocol().buildRequest(pp);
	}

	@Override
	public ResultParser getResultParser() {
		return new ShareProtocolParser();
	}
}
