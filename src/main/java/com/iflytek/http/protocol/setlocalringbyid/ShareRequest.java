/*
 * Builds the share-work request from six values fixed at construction. getPostContent writes them
 * under lowercase wire names into a BusinessLogicalProtocol body, and ShareProtocolParser reads
 * the reply, putting any share address in ShareResult.mShareUrl.
 */
package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareProtocolParser;

/**
 * 分享一个作品<br>
 * srcType: 分享来源; target: 分享到的平台; audioUrl: 作品音频地址
 */
public class ShareRequest extends BaseRequestProtocol {

	private String userId;
	private String workId;
	private String workType;
	private String srcType;
	private String target;
	private String audioUrl;

	/**
	 * There are no setters, so every value must be known when the request is created.
	 */
	public ShareRequest(String userId, String workId, String workType, String srcType, String target,
			String audioUrl) {
		protocolName = "sharework";
		protocolType = 135;
		this.userId = userId;
		this.workId = workId;
		this.workType = workType;
		this.srcType = srcType;
		this.target = target;
		this.audioUrl = audioUrl;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		pp.addStringParam("workid", workId);
		pp.addStringParam("worktype", workType);
		pp.addStringParam("srctype", srcType);
		pp.addStringParam("target", target);
		pp.addStringParam("audiourl", audioUrl);
		return new BusinessLogicalProtocol().buildRequest(pp);
	}

	@Override
	public ResultParser getResultParser() {
		// This is the same parser that LikeRequest and ShareToUrlRequest use, so all three return
		// a ShareResult.
		return new ShareProtocolParser();
	}
}
