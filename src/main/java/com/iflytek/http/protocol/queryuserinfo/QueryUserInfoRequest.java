/*
 * Builds the background-login request from setter values and reads its reply with the login
 * parser. Each setter only stores a field, and getPostContent packs the four values under their
 * wire names into a BusinessLogicalProtocol body, so every setter must run before the body is
 * built.
 */
package com.iflytek.http.protocol.queryuserinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.login.LoginResultParser;

/**
 * 按手机号查询用户信息(后台登录)；bindType "2" 为把手机号强制绑定到userId
 */
public class QueryUserInfoRequest extends BaseRequestProtocol {

	private String caller;
	private String userId;
	private String bindType;
	private String supportFreeUse;

	public QueryUserInfoRequest() {
		protocolName = "queryuserinfo";
		protocolType = 118;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public void setSupportFreeUse(String supportFreeUse) {
		this.supportFreeUse = supportFreeUse;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("caller", caller);
		pp.addStringParam("userid", userId);
		pp.addStringParam("bindtype", bindType);
		pp.addStringParam("supportfreeuse", supportFreeUse);
		return new BusinessLogicalProtocol().buildRequest(pp);
	}

	/**
	 * 后台登录的请求内容；帐号与配置由调用方在设置参数时给出
	 */
	public String buildRequestContent(Context context, ConfigInfo config) {
		// Gives the same body as getPostContent, so both ways of building this request send
		// identical content.
		return getPostContent();
	}

	@Override
	public ResultParser getResultParser() {
		// The anonymous parser keeps the login parsing but supplies a QueryUserInfoResult through
		// createResult, so callers get this request's own result type.
		return new LoginResultParser() {
			@Override
			protected LoginResult createResult() {
				return new QueryUserInfoResult();
			}
		};
	}
}
