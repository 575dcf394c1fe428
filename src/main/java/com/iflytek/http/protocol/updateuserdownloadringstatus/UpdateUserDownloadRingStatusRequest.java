/*
 * Builds one request that either queries or updates a user's download record, chosen by the query
 * flag. Both cases use the same parser and result type.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;

/**
 * 查询(isQuery)或更新用户的彩铃下载记录
 */
public class UpdateUserDownloadRingStatusRequest extends BaseRequestProtocol {

	private boolean isQuery;
	private String userId;

	public UpdateUserDownloadRingStatusRequest(boolean isQuery, String userId) {
		protocolName = "updateuserdownloadringstatus";
		protocolType = 167;
		this.isQuery = isQuery;
		this.userId = userId;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		// isQuery true sends "1" and false sends "0"; nothing else differs between the two bodies.
		pp.addStringParam("query", isQuery ? "1" : "0");
		return new BusinessLogicalProtocol().buildRequest(pp);
	}

	@Override
	public ResultParser getResultParser() {
		return new UpdateUserDownloadRingStatusParser();
	}
}
