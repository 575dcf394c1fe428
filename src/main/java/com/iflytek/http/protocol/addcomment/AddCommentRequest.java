/*
 * Builds an old-style request under the command "addcomment" with request id 134, holding userId,
 * dymId, workId, dymType and the comment text from the constructor. The body is built at send time
 * by BusinessLogicalProtocol.buildRequest from five string params. The reply goes through the
 * default BaseResultParser, so only the return code and description are read.
 */
package com.iflytek.http.protocol.addcomment;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;

/**
 * 评论一条动态(作品)
 */
public class AddCommentRequest extends BaseRequestProtocol {

	private String userId;
	private String dymId;
	private String workId;
	private String dymType;
	private String content;

	public AddCommentRequest(String userId, String dymId, String workId, String dymType, String content) {
		protocolName = "addcomment";
		protocolType = 134;
		this.userId = userId;
		this.dymId = dymId;
		this.workId = workId;
		this.dymType = dymType;
		this.content = content;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		pp.addStringParam("dymid", dymId);
		pp.addStringParam("workid", workId);
		pp.addStringParam("dymtype", dymType);
		pp.addStringParam("content", content);
		return new BusinessLogicalProtocol().buildRequest(pp);
	}
}
