/*
 * Builds the request for a work's share page. The user id, type and work id go under their wire
 * names, and ShareProtocolParser puts the returned shareurl in ShareResult.mShareUrl, null when
 * the reply has none.
 */
package com.iflytek.http.protocol.sharedym;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareProtocolParser;

/**
 * 取作品的分享页地址，回复ShareResult.mShareUrl
 */
public class ShareToUrlRequest extends BaseRequestProtocol {

	private String userId;
	private String type;
	private String workId;

	public ShareToUrlRequest(String userId, String type, String workId) {
		protocolName = "sharedym";
		protocolType = 136;
		this.userId = userId;
		this.type = type;
		this.workId = workId;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		// type is passed through as given; no value is checked here.
		pp.addStringParam("type", type);
		pp.addStringParam("workid", workId);
		return new BusinessLogicalProtocol().buildRequest(pp);
	}

	@Override
	public ResultParser getResultParser() {
		return new ShareProtocolParser();
	}
}
